/*
 * Command for txqk new-client notices: it matches only command "txqk_notice" with purpose
 * "txqk_newclient". Incoming notices are stored through CommandShortMsg.change and keyed by
 * username plus command. Tapping the row marks it read in two database managers and opens
 * TXQKMessageListActivity. Unlike the announcement commands it returns true from isInsert and adds
 * these rows to the chat list table.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.TXQKMessageListActivity;
import com.solvivo.agentcloud.database.ChatDbManager;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewOther;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

/**
 * txqk 新客户通知 命令类
 */
public class CommandTXQKNotice extends Command {

	public CommandTXQKNotice() {
		baseChatListItemView = BaseChatListItemViewOther.class;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return null;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(ZxChat c) {
		return null;
	}

	@Override
	public Class getChatActivityGridViewItem(int postion) {
		return null;
	}

	@Override
	public ZxChat getChatFromService(ZxChat c) {
		// Unlike the other notice commands, it does not keep the message in the inherited field c.
		AgentApp.getSelf().getChatDbManagerMy().insert(CommandShortMsg.change(c));
		return c;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat c, HashMap<String, String> map,
			String group_id) {
		c = dealChat(c, map);
		forGroupChat(c, group_id);
		return c;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context mContext,
			ZxChat c, int position) {

	}

	@Override
	public void jumpChatListActivityItem(Context mContext, ZxChat c) {

		if ("txqk_notice".equals(c.command)
				&& "txqk_newclient".equals(c.purpose)) {
			// Builds a ChatDbManager from the command's own mContext field rather than the context
			// passed in.
			new ChatDbManager(this.mContext).updateState(c.user_key);
			Intent intent = new Intent(mContext, TXQKMessageListActivity.class);
			intent.putExtra("user_key", c.user_key);
			AgentApp
					.getSelf()
					.getChatDbManager()
					.updateNoticeState(c.username + "_" + c.command, 00, 0);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void createChat(HashMap<String, String> hashmap) {

	}

	@Override
	public Command isCommand(ZxChat c) {
		// Both conditions must hold; a "txqk_notice" with any other purpose is left for another
		// command.
		return "txqk_notice".equals(c.command)
				&& "txqk_newclient".equals(c.purpose) ? this : null;
	}

	@Override
	public boolean isInsert() {
		return true;
	};

	@Override
	public String getUserkey(ZxChat c) {
		// For example user "u1" gives "u1_txqk_notice", with no check on the command.
		return c.username + "_" + c.command;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return false;
	}

	@Override
	public Intent getNotificationIntent(ZxChat c) {
		Intent openintent = null;
		// For any other purpose this returns null, although matched messages always carry this
		// purpose.
		if ("txqk_newclient".equals(c.purpose)) {
			openintent = new Intent("com.solvivo.intent.chat.txqklist");
			openintent.putExtra("command", c.command);
			openintent.putExtra("user_key", c.user_key);
			openintent.putExtra("form", c.form);
		}
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat c) {
		return c.message;
	}

	@Override
	public boolean isInsertChatListTable(ZxChat c) {
		// New-client notices always get a chat list row; anything else falls back to the default
		// rule in Command.
		if ("txqk_newclient".equals(c.purpose)) {
			return true;
		}
		return super.isInsertChatListTable(c);
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat c) {
		return null;
	}
}

/*
 * Command for announcement-style notices: comp_msg, solvivo_msg, area_msg, shop_msg and sfb_xft.
 * Each incoming notice is stored in the database via CommandShortMsg.change and kept in the
 * inherited field c. All five commands share one conversation key and one list row, which
 * getStructureDataList builds. Tapping the row or building a notification intent marks that key as
 * read and targets the announcement screen.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.AnnouncementActivity;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewNotice;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.ChatInit;
import com.calderel.zxchat.interfaces.ViewCallBack;
import com.calderel.zxchatz.command.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告类消息 命令类
 */
public class CommandSolvivoMsg extends Command {
	public CommandSolvivoMsg() {
		baseChatListItemView = BaseChatListItemViewNotice.class;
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
		// Kept so getStructureDataList can log the latest notice.
		this.c = c;
		AgentApp
				.getSelf().getChatDbManagerMy().insert(CommandShortMsg.change(c));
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

		Intent intent = new Intent();
		// sfb_xft is matched by isCommand but is not in this list, so tapping its row does
		// nothing.
		if ("comp_msg".equals(c.command)
				|| "solvivo_msg".equals(c.command)
				|| "area_msg".equals(c.command)
				||"shop_msg".equals(c.command)) {
			intent.setClass(mContext, AnnouncementActivity.class);
			intent.putExtra("command", c.command);
			intent.putExtra("user_key", c.user_key);
			intent.putExtra("form", c.form);
			// Clears the state on the in-memory row as well as in the database, so the list shows
			// it as read without reloading.
			c.state="0";
			AgentApp.getSelf().getChatDbManagerMy().updateState(c.user_key);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void createChat(HashMap<String, String> hashmap) {

	}

	@Override
	public Command isCommand(ZxChat c) {
		// Recognises five commands, one more than the tap handler opens.
		return "comp_msg".equals(c.command)
				|| "solvivo_msg".equals(c.command)
				|| "area_msg".equals(c.command)
				||"shop_msg".equals(c.command)
				||"sfb_xft".equals(c.command)? this
				: null;
	}

	@Override
	public boolean isInsert() {
		return false;
	};

	@Override
	public String getUserkey(ZxChat c) {
		String user_key = "";
		if ("comp_msg".equals(c.command)
				|| "solvivo_msg".equals(c.command)
				|| "area_msg".equals(c.command)
				||"shop_msg".equals(c.command)
				||"sfb_xft".equals(c.command)) {
			// All five commands map to one key, for example "u1_comp_msg_solvivo_msg_area_msg",
			// which matches the row built in getStructureDataList.
			user_key = c.username + "_comp_msg_solvivo_msg_area_msg";
		}
		return user_key;
	}

	@Override
	public List<ZxChat> getStructureDataList(Context mContext) {
		// Reads c, so this needs getChatFromService to have stored at least one notice.
		Log.i("zjyC",c.toString());
		List<ZxChat> list = new ArrayList<ZxChat>();
		ZxChat tz = new ZxChat();
		tz.sendto = ChatInit.getImusername();
		tz.command = "solvivo_msg";
		// issort 2 orders this row after the short-message row, which uses 1.
		tz.issort = 2;
		tz.user_key = ChatInit.getImusername() + "_comp_msg_solvivo_msg_area_msg";
		list.add(tz);
		return list;
	}

	@Override
	public boolean isInsertChatListTable(ZxChat c) {
		return false;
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
		Intent openintent = new Intent("com.solvivo.intent.chat.announcement");
		openintent.putExtra("command", c.command);
		openintent.putExtra("user_key", c.user_key);
		openintent.putExtra("form", c.form);
		// Marks the key read as soon as the intent is built.
		AgentApp.getSelf().getChatDbManagerMy()
				.updateState(c.user_key);
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat c) {
		// Text is "<form> sent account <sendto> a message: <message>".
		return c.form + "给账号" + c.sendto + "发来一条消息：" + c.message;
	}

	@Override
	public void showDialog(Context mContext, ZxChat c,
			ViewCallBack viewCallBack) {

	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat c) {
		return null;
	}
}

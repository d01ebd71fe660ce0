/*
 * Handles maixinfang chats, shown in the chat list with the generic other-item view. Each incoming
 * chat is converted by CommandShortMsg.change and inserted through getChatDbManagerMy. Building
 * its notification intent also pushes the chat to the chat message manager's observers. Tapping a
 * list entry opens ChatSaleNewHouseList without passing the chat.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.zxchat.activity.ChatSaleNewHouseList;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewOther;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

public class CommandMaixinfang extends Command {

	public CommandMaixinfang() {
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
	public Class getChatActivityItem(ZxChat chat) {
		return null;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return null;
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
	public Intent getNotificationIntent(ZxChat chat) {
		// Each call notifies the ChatMsgManager observers with the chat before returning, so
		// calling it twice notifies them twice. The flag and fromwhere extras tell the receiver
		// that it was opened from a message notification.
		Intent openintent = new Intent("com.solvivo.intent.chat.chatsalenewhouse");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		ChatManager.getInstance().getChatMsgManager().notifyObservers(chat);
		return openintent;
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		return chat.message;
	}

	@Override
	public ZxChat getChatFromService(ZxChat chat) {
		// The chat is stored on receipt and then returned unchanged.
		AgentApp.getSelf().getChatDbManagerMy().insert(CommandShortMsg.change(chat));
		return chat;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink) {
		ZxChat ms = dealChat(chat, params);
		forGroupChat(ms,loglink);
		return ms;
	}

	@Override
	public void jumpChatListActivityItem(Context context, ZxChat chat) {
		// The guard repeats isCommand's match, so a chat with another command is ignored.
		if (chat.command.equals("maixinfang")) {
			Intent intent = new Intent(context, ChatSaleNewHouseList.class);
			context.startActivity(intent);
		}
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position, Intent data) {

	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position) {

	}

	@Override
	public void createChat(HashMap<String, String> params) {
		
	}
	@Override
	public boolean isInsert() {
		return true;
	}

	@Override
	public Command isCommand(ZxChat chat) {
		return "maixinfang".equals(chat.command) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		String user_key=null;
		// Example: username u1 gives u1_maixinfang, one key per sender rather than per
		// conversation.
		user_key = chat.username + "_" + chat.command;
		return user_key;
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		return null;
	}
}

/*
 * Handles com_card chats whose purpose is ctob_mydna, using one view class for both left and right
 * bubbles. Outgoing messages are stamped com_card, and incoming chats pass through unchanged. No
 * notification intent or text is produced. Tapping a list entry opens ChatActivity with the chat.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewPerference;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewPerference;
import com.solvivo.zxchat.command.basechatmessageitem.BaseChatMessageItemViewPerference;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

public class CommandPerference extends Command {

	public CommandPerference() {
		baseChatListItemView = BaseChatListItemViewPerference.class;
		baseChatItemViewLeft = BaseChatItemViewPerference.class;
		// This is the same class as the left view, so getChatActivityItem returns it whichever
		// side isComMsg selects.
		baseChatItemViewRight = BaseChatItemViewPerference.class;
		baseChatMessageListItemView = BaseChatMessageItemViewPerference.class;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	@Override
	public boolean isSendByView() {
		return false;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(ZxChat chat) {
		return chat.isComMsg == 0 ? baseChatItemViewRight : baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		return baseChatGridItemViews.get(position);

	}

	@Override
	public boolean isGroupCommand(String command) {
		return false;
	}

	@Override
	public Intent getNotificationIntent(ZxChat chat) {
		return null;
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		return null;
	}

	@Override
	public ZxChat getChatFromService(ZxChat chat) {
		return chat;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink) {
		// Only the command is written into params; the ctob_mydna purpose that isCommand also
		// requires is not set here.
		params.put("command", "com_card");
		ZxChat ms = dealChat(chat, params);
		forGroupChat(ms,loglink);
		return ms;
	}

	@Override
	public void jumpChatListActivityItem(Context context, ZxChat chat) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", chat);
		context.startActivity(intent);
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
		// Both conditions must hold. A com_card chat with any other purpose gets null here.
		return "com_card".equals(chat.command) && "ctob_mydna".equals(chat.purpose) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		String user_key = null;
		if ("com_card".equals(chat.command)) {
			// Uses the same a_bchat_ format as CommandHouseCard, so both handlers key a given
			// sender and recipient to one conversation.
			user_key = chat.username + "_" + chat.tousername + "chat_";
		}
		return user_key;
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		return null;
	}


}

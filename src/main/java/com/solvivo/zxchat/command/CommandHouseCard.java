/*
 * Handles com_card chats shown as house cards, supplying the list, message-list and left/right
 * bubble views. Outgoing messages are stamped with the com_card command, and tapping a list entry
 * opens ChatActivity with the chat. Incoming chats pass through unchanged, and no notification
 * intent or text is produced. The user key pairs sender and recipient in the same format the
 * one-to-one namecard handler uses.
 */
package com.solvivo.zxchat.command;

import android.content.Context;
import android.content.Intent;

import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewHouseCardLeft;
import com.solvivo.zxchat.command.basechatitemview.BaseChatItemViewHouseCardRight;
import com.solvivo.zxchat.command.basechatlistview.BaseChatListItemViewHouseCard;
import com.solvivo.zxchat.command.basechatmessageitem.BaseChatMessageItemViewHouseCard;
import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.Command;

import java.util.HashMap;

public class CommandHouseCard extends Command {
	public CommandHouseCard() {
		baseChatListItemView = BaseChatListItemViewHouseCard.class;
		baseChatItemViewLeft = BaseChatItemViewHouseCardLeft.class;
		baseChatItemViewRight = BaseChatItemViewHouseCardRight.class;
		baseChatMessageListItemView = BaseChatMessageItemViewHouseCard.class;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(ZxChat chat) {
		// isComMsg 0 selects the right-hand bubble; any other value selects the left-hand one.
		return chat.isComMsg == 0 ? baseChatItemViewRight : baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		// The constructor adds no grid item views of its own.
		return baseChatGridItemViews.get(position);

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
		// Overwrites any command already in params, so dealChat always builds a com_card message.
		// forGroupChat then receives loglink as passed.
		params.put("command","com_card");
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
		// Matches every com_card chat whatever its purpose. CommandPerference matches the
		// ctob_mydna subset, so both accept such chats.
		return "com_card".equals(chat.command) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		String user_key = null;
		if("com_card".equals(chat.command)) {
			// Example: username a and tousername b give a_bchat_. Any other command returns null.
			user_key = chat.username + "_" + chat.tousername + "chat_"; 
		}
		return user_key;
	}

	@Override
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		return null;
	}

}

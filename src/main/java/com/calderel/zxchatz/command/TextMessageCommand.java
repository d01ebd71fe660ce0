/*
 * Gives a message kind tied to one command name. isCommand accepts the plain name or its "group_"
 * form. getChatFromSend fills in the command, builds the outgoing message with dealChat, then
 * makes it a group message when loglink is not empty. getChatFromService stores each arriving
 * message in c, so notification names come from the latest sender. Both a notification and a
 * tapped row open ChatActivity with the message under the extra "chat".
 */
package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.zxchat.activity.ChatActivity;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchatz.command.basechatlistitem.ChatListItemViewText;

import java.util.HashMap;

/**
 * A command whose messages show as their text in the chat screen and the conversation list
 * (nothing in the "more" grid): one-to-one under the name given, in groups under "group_" + that name.
 */
@SuppressWarnings("rawtypes")
public abstract class TextMessageCommand extends Command {

	private final String name;

	protected TextMessageCommand(String name) {
		this.name = name;
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return null;
	}

	@Override
	public Class getListActivityItem() {
		return ChatListItemViewText.class;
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
		return ("group_" + name).equals(command);
	}

	@Override
	public Intent getNotificationIntent(ZxChat chat) {
		// Built against mContext, so setContext must have been called before any notification
		// intent is requested.
		Intent intent = new Intent(mContext, ChatActivity.class);
		intent.putExtra("chat", chat);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public String getNotificationContent(ZxChat chat) {
		return notificationUtils.getName() + ":" + chat.message;
	}

	@Override
	public ZxChat getChatFromService(ZxChat chat) {
		// Kept so that notificationUtils.getName reports this sender; the same object is returned
		// unchanged.
		c = chat;
		return c;
	}

	@Override
	public ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink) {
		// A command already in params wins; without one, a CommandChat send gets "chat".
		if (params.get("command") == null)
			params.put("command", name);
		ZxChat ms = dealChat(chat, params);
		// loglink serves as the group id: null or empty leaves a one-to-one message, while "g1"
		// turns command "chat" into "group_chat", sets houseid to "g1" and the user key to
		// username + "_g1chat_".
		forGroupChat(ms, loglink);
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
		// A null chat.command gives null here, because neither equals call can match it.
		return name.equals(chat.command) || isGroupCommand(chat.command) ? this : null;
	}

	@Override
	public String getUserkey(ZxChat chat) {
		// Group rows are keyed on the group id in houseid, others on the partner: user "a" talking
		// to "b" gives "a_bchat_".
		if (isGroupCommand(chat.command))
			return chat.username + "_" + chat.houseid + "chat_";
		return chat.username + "_" + chat.tousername + "chat_";
	}
}

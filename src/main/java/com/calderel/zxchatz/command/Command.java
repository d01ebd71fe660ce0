package com.calderel.zxchatz.command;

import android.content.Context;
import android.content.Intent;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.interfaces.ViewCallBack;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One kind of chat message (its "command" on the wire): which views show it in the conversation
 * list, the chat screen and the "more" grid, how it is built before sending and read when it
 * arrives, and where its notification leads. The host app registers its commands with
 * ChatManager.CreateInterFaces.
 */
@SuppressWarnings("rawtypes")
public abstract class Command {

	protected Context mContext;
	/** the last message this command read from the server; an empty one until the first arrives */
	protected ZxChat c = new ZxChat();
	protected Class baseChatListItemView;
	protected Class baseChatItemViewLeft;
	protected Class baseChatItemViewRight;
	protected List<Class> baseChatGridItemViews;
	protected Class baseChatMessageListItemView;
	/**
	 * An inner class, so getName reads this command's c at the time of the call, not at creation.
	 */
	protected NotificationUtils notificationUtils = new NotificationUtils();

	public void setContext(Context context) {
		this.mContext = context;
	}

	/** The name a notification shows for the sender of the last message read. */
	public class NotificationUtils {
		public String getName() {
			if (c == null)
				return "";
			// Falls back from nickname to agentname to the sender id in form; deleteMH applies to
			// whichever is chosen.
			String name = !ZxChatStringUtils.isNullOrEmpty(c.nickname) ? c.nickname : !ZxChatStringUtils.isNullOrEmpty(c.agentname) ? c.agentname : c.form;
			return ZxChatStringUtils.deleteMH(name);
		}
	}

	public abstract Class getchatMessageListActivityItem();

	public abstract Class getListActivityItem();

	public abstract Class getChatActivityItem(ZxChat chat);

	public abstract Class getChatActivityGridViewItem(int position);

	public abstract boolean isSendByView();

	public abstract boolean isGroupCommand(String command);

	public abstract Intent getNotificationIntent(ZxChat chat);

	public abstract String getNotificationContent(ZxChat chat);

	public abstract ZxChat getChatFromService(ZxChat chat);

	public abstract ZxChat getChatFromSend(ZxChat chat, HashMap<String, String> params, String loglink);

	public abstract void jumpChatListActivityItem(Context context, ZxChat chat);

	public abstract void afterChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position, Intent data);

	public abstract void beforeChatActivityGridViewOnActivityResult(Context context, ZxChat chat, int position);

	public abstract void createChat(HashMap<String, String> params);

	public abstract boolean isInsert();

	/** this when the message is of this command, else null */
	public abstract Command isCommand(ZxChat chat);

	public abstract String getUserkey(ZxChat chat);

	/** The intent of a notification while the app is in front; null shows none. */
	public Intent getForegroundNotifyIntent(ZxChat chat) {
		return getNotificationIntent(chat);
	}

	/** Whether the message also makes (or updates) a row of the conversation list. */
	public boolean isInsertChatListTable(ZxChat chat) {
		return true;
	}

	/** Fixed rows this command puts at the top of the conversation list. */
	public List<ZxChat> getStructureDataList(Context context) {
		return null;
	}

	public void showDialog(Context context, ZxChat chat, ViewCallBack viewCallBack) {
	}

	/**
	 * Builds the message to send to the conversation partner of chat from the fields in params
	 * (command, message, ...), and puts the sender fields back into params so that they can go on
	 * the socket as they are.
	 */
	protected ZxChat dealChat(ZxChat chat, HashMap<String, String> params) {
		ZxChatConfigs cfg = ChatManager.getInstance().getChatConfigs();
		String me = cfg.getZxChatUserInfo() == null ? "" : cfg.getZxChatUserInfo().username;
		// A key given by the caller is kept; otherwise a random UUID names the message.
		if (params.get("messagekey") == null)
			params.put("messagekey", UUID.randomUUID().toString());
		// form is always overwritten with the logged-in user ("" without one); the other fields
		// only fill gaps.
		params.put("form", me);
		if (params.get("sendto") == null)
			params.put("sendto", chat.tousername);
		if (params.get("clienttype") == null)
			params.put("clienttype", "phone");
		if (params.get("type") == null)
			params.put("type", cfg.getImUserType());
		if (params.get("agentname") == null && cfg.getZxChatUserInfo() != null)
			params.put("agentname", cfg.getZxChatUserInfo().agentname);
		// One timestamp serves sendtime in params and messagetime and datetime of the message, so
		// both copies agree.
		String now = Tools.getDate();
		params.put("sendtime", now);
		// The message is built from params here; fields set on it after this line never reach
		// params.
		ZxChat ms = ZxChatStringUtils.getChatForMap(params);
		ms.messagetime = now;
		ms.datetime = now;
		ms.username = me;
		ms.tousername = chat.tousername;
		ms.houseid = chat.houseid;
		// isComMsg 0 marks a message this user sent; newcount 0 means nothing unread.
		ms.isComMsg = 0;
		ms.state = "0";
		ms.falg = "0";
		ms.newcount = 0;
		// For example, user a writing to b gives "a_bchat_", the same form getUserkey builds.
		ms.user_key = me + "_" + chat.tousername + "chat_";
		return ms;
	}

	/** For a group (groupId not empty): the group command, the group id in houseid, no single addressee. */
	protected void forGroupChat(ZxChat chat, String groupId) {
		// A null or empty groupId leaves a one-to-one message unchanged.
		if (!ZxChatStringUtils.isNullOrEmpty(groupId)) {
			// The prefix is added once; a command already containing "group_" anywhere is kept.
			if (!chat.command.contains("group_"))
				chat.command = "group_" + chat.command;
			chat.houseid = groupId;
			chat.sendto = "";
			// For example, sender a in group g1 gives "a_g1chat_", matching getUserkey for group
			// commands.
			chat.user_key = chat.username + "_" + groupId + "chat_";
		}
	}

	/**
	 * Forwards a message to another conversation (sendChat carries the addressee: a contact, or
	 * a group when isGroup is not "0"); returns the message as it was sent (state "2" when the
	 * socket was not connected).
	 */
	public ZxChat getChatTransmit(ZxChat sendChat, String isGroup) {
		ZxChatConfigs cfg = ChatManager.getInstance().getChatConfigs();
		// Content fields come from sendChat; sender, time, key and addressee are then set for this
		// user.
		ZxChat ms = ZxChatStringUtils.getChatForMap(sendChat.toMap());
		ms.form = cfg.getZxChatUserInfo() == null ? "" : cfg.getZxChatUserInfo().username;
		ms.username = ms.form;
		ms.tousername = sendChat.tousername;
		ms.houseid = sendChat.houseid;
		ms.messagekey = UUID.randomUUID().toString();
		ms.messagetime = Tools.getDate();
		ms.sendtime = ms.messagetime;
		ms.clienttype = "phone";
		ms.type = cfg.getImUserType();
		ms.isComMsg = 0;
		// The conversation key is taken from sendChat as it is, not rebuilt.
		ms.user_key = sendChat.user_key;
		// Any isGroup other than "0", null included, sends to a group.
		if (!"0".equals(isGroup)) {
			if (!ms.command.startsWith("group_"))
				ms.command = "group_" + ms.command;
			ms.sendto = "";
		} else {
			ms.sendto = sendChat.sendto;
		}
		boolean sent = ChatManager.getInstance().sendSocketMessage(ms.toMap(), ms.command);
		// "2" marks a message the socket did not take; "0" one it did.
		ms.state = sent ? "0" : "2";
		return ms;
	}
}

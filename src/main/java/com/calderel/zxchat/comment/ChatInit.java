package com.calderel.zxchat.comment;

import com.calderel.zxchat.comment.manage.ChatManager;
import com.calderel.zxchat.entity.ZxChatUserInfo;
import com.calderel.zxchatinterfaces.external.ZxChatConfigs;

/**
 * The logged-in user as the chat module sees it, from the host's ZxChatConfigs.
 */
public class ChatInit {

	/** the key the chat server gave this login (sent as Sec-WebSocket-Protocol when set) */
	public static String publickey;
	/** last known position of the user */
	public static String x = "";
	public static String y = "";

	/**
	 * Never returns null: without configured user info a new ZxChatUserInfo comes back, so callers
	 * need no null check.
	 */
	public static ZxChatUserInfo getUserInfo() {
		ZxChatUserInfo info = getConfigs().getZxChatUserInfo();
		return info != null ? info : new ZxChatUserInfo();
	}

	/** The user's chat user name: the name other users address messages to. */
	public static String getImusername() {
		return getUserInfo().username;
	}

	public static String getNickname() {
		return getUserInfo().agentname;
	}

	/** The user type the chat server knows the app's users by ("agent"). */
	public static String getUserType() {
		return getConfigs().getImUserType();
	}

	public static String getX() {
		return x;
	}

	public static String getY() {
		return y;
	}

	/**
	 * Reads the settings on every call, so a later setChatConfigs takes effect at once.
	 */
	private static ZxChatConfigs getConfigs() {
		return ChatManager.getInstance().getChatConfigs();
	}
}

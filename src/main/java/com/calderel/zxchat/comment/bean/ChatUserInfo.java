package com.calderel.zxchat.comment.bean;

/**
 * Answer to a user look-up: IsSuccess "1" and the user in Data (same fields as
 * com.solvivo.zxchat.comment.bean.ChatUserInfo).
 */
public class ChatUserInfo extends com.solvivo.zxchat.comment.bean.ChatUserInfo {
	/**
	 * Kept at 1 so earlier serialized copies stay readable; all fields come from the parent.
	 */
	private static final long serialVersionUID = 1L;
}

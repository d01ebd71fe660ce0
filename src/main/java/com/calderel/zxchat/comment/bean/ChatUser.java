package com.calderel.zxchat.comment.bean;

/**
 * A chat user's public details, as the chat module names them (same fields as
 * com.solvivo.zxchat.comment.bean.ChatUser).
 */
public class ChatUser extends com.solvivo.zxchat.comment.bean.ChatUser {
	/**
	 * Kept at 1 so earlier serialized copies stay readable; all fields come from the parent.
	 */
	private static final long serialVersionUID = 1L;
}

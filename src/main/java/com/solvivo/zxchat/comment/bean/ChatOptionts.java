/*
 * Holds the static ID of the current chat, shared app-wide, starting empty.
 */
package com.solvivo.zxchat.comment.bean;

public class ChatOptionts {

	
	/** 当前聊天ID  */
	public static String imusername = "";
}

package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * A chat user's details as the chat server lists them.
 */
public class ChatUsersInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All fields are strings as given, including userid; nothing here parses them.
	 */
	public String imusername;
	public String username;
	public String userid;
	public String nickname;
	public String userimageurl;
}

package com.calderel.zxchat.chatmanager.tools;

import java.io.Serializable;

/**
 * One member in the chat server's group member list: the chat user name and the name card the
 * member uses in the group.
 */
public class DataBean implements Serializable {
	/**
	 * Kept at 1: changing it makes earlier serialized members unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String username;
	/**
	 * Empty rather than null when the server entry has no cardname, since GroupuserListReturn
	 * reads it with optString.
	 */
	private String cardname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCardname() {
		return cardname;
	}

	public void setCardname(String cardname) {
		this.cardname = cardname;
	}
}

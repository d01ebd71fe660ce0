package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * The logged-in user as the chat module knows it (filled by the host app from its own user info).
 */
public class ZxChatUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String agentname;
	public String cityname;
	public String companyname;
	public String mobilecode;
	public String password;
	public String photourl;
	/** the user's id at the host app (agentid) */
	public String soufunid;
	/** the chat user name: the name other users address messages to */
	public String username;
	public String verifycode;
	public String validate;
	public boolean isSendNotification;

	@Override
	public String toString() {
		// Lists only username, agentname, cityname and soufunid; password, verifycode, validate
		// and mobilecode never appear in the result.
		return "ZxChatUserInfo [username=" + username + ", agentname=" + agentname + ", cityname=" + cityname + ", soufunid=" + soufunid + "]";
	}
}

package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * Answer of the chat server to a remark-name or star-mark change: ret_code 0 and data true when it
 * was done, with the server's message.
 */
public class RemarksNameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1 rather than 0, so an unset code never means done; check data as well.
	 */
	public int ret_code = -1;
	public boolean data;
	public String message;
	public String msg;
}

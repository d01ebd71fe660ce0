package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * Answer to a change of the user's name card in a group: command "updategroupcard_ret",
 * ret_code 0 and data "true" when it was done.
 */
public class ChatGroupNameCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String command;
	/**
	 * Starts at -1, not 0, so an unset code never reads as done.
	 */
	public int ret_code = -1;
	public String data;
}

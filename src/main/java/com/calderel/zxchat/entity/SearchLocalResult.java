package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * One hit of the local search: a contact, a group or a message (type), with its name, picture and
 * the matched text.
 */
public class SearchLocalResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 0 a section title, else a contact, group or message row */
	public int type;
	/**
	 * type above defaults to 0, a section title, so every contact, group or message hit must set
	 * it.
	 */
	public String name;
	public String username;
	public String groupid;
	public String avatar;
	public String message;
}

package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * One group found by the group search.
 */
public class SearchGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String groupid;
	public String groupname;
	public String groupowner_imusername;
	/**
	 * Counts arrive as text; parse groupusercount before doing arithmetic on it.
	 */
	public String groupusercount;
	/** "1" when the user is already a member */
	public String isjoin;
}

/*
 * Holds one agent score record with manager, city, agent, score and time fields, plus a result
 * flag and message, all as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XfbUserScore implements Serializable {
	private static final long serialVersionUID = 1L;
	public String managerid;
	public String city;
	public String agentid;
	public String id;
	/**
	 * Kept as text, so sorting or summing scores needs parsing first.
	 */
	public String score;
	public String createtime;

	public String managername;
	/** 消息 */
	public String message;
	/** 结果 */
	public String result;

}

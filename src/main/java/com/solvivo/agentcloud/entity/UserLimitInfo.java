/*
 * Serializable reply with a result, agent id, username and current and limit house counts, all as
 * strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class UserLimitInfo implements Serializable{
	public String result;
	public String housecurrent;
	public String houselimit;
	public String wireless_housecurrent;
	public String wireless_houselimit;
	public String agentid;
	public String username;
}

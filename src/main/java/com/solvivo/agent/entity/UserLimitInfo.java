/*
 * Serializable result of a user permission query, carrying the current and maximum listing counts
 * for normal and wireless sales, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 查询用户权限 <br />
 * 
 */
public class UserLimitInfo implements Serializable {

	public String result;
	public String username;
	public String agentid;
	/**
	 * 出售当前房源数
	 * 
	 */
	public String housecurrent;
	/**
	 * 出售房源上限
	 */
	public String houselimit;
	/**
	 * 无线出售当前房源数
	 * */
	public String wireless_housecurrent;
	/**
	 * 无限出售房源上限
	 * */
	public String wireless_houselimit;
}

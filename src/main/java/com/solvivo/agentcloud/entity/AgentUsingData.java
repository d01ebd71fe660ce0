/*
 * Serializable usage figures for one agent and city: how many house stock and house limit slots
 * can still be used, and the house count.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AgentUsingData implements Serializable {
	public String code;
	public String message;
	public String buserid;
	public String agentid;
	public String city;
	public String housestockcanuse;
	public String houselimitcanuse;
	public String housecount;
}

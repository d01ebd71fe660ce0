/*
 * Serializable binding settings for a user: name, city, wifi and synchronous switches, and an int
 * agent id.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 家的管家 绑定的信息
 *
 */
public class BinderInfo implements Serializable {
	private static final long serialVersionUID = -1511617368568555319L;
	public String username;
	public String city;
	public boolean wifi;
	public boolean synchronous;
	public int agentId;
}

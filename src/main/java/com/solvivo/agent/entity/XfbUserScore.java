/*
 * Serializable holder for a user score record and its status fields, all kept as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XfbUserScore implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id, message, result, agentid, city, managerid, managername, score, createtime;
}

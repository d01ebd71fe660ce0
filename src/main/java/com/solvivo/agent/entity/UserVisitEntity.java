/*
 * Serializable row pairing a time value with a user visit rate and two refresh rates, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 用户访问率---举报
 * */
public class UserVisitEntity implements Serializable{
	public String time;
	public String uservisitrate;
	public String agentrefrate;
	public String supagentrefrate;
}

/*
 * Serializable follow-up entry holding agent id, agent name and comment time strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FPT_IternalFollow implements Serializable {
	public String agentid;
	public String commenttime;
	public String agentname;
}

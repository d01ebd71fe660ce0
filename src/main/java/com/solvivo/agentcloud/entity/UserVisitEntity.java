/*
 * Serializable record of visit and refresh rates with a time; supagentrefrate is not covered by
 * the doc comment.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class UserVisitEntity implements Serializable {

	/**
	 * uservisitrate : 12 agentrefrate : 12
	 */

	public String supagentrefrate;
	public String uservisitrate;
	public String agentrefrate;
	public String time;
}

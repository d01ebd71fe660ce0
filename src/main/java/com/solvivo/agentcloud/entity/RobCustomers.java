/*
 * Non-serializable holder of two count strings plus result and message.
 */
package com.solvivo.agentcloud.entity;

public class RobCustomers {
	public String customertodaycount;
	public String visitorcount;
	public String result;
	public String message;
}

/*
 * Non-serializable holder of a result, message and two count fields, all strings.
 */
package com.solvivo.agent.entity;

public class RobCustomers {
	public String result;
	public String message;
	public String customertodaycount;
	public String visitorcount;
}

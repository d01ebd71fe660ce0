/*
 * Holds an int result code and a message. It also has plain and wireless house counts, current and
 * yesterday figures, and added, illegal and overdue counts as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PortUsing implements Serializable {
	public int result;
	public String message;
	public String housecount;
	public String wirelesshousecount;
	public String syhousecurrent;
	public String wirelesssyhousecurrent;
	public String yesterdayhits;
	public String wirelessyesterdayhits;
	public String houseadd;
	public String illegalhouse;
	public String overduehouse;
}

package com.solvivo.agentcloud.entity;

/**
 * Daily release and search rates for a single date, all kept as strings.
 */
public class DayData {
	public String dayreleaserate;
	public String daysearchrate;
	public String datetime;
}

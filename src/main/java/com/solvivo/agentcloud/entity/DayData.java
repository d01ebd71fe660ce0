/*
 * Serializable daily record pairing two rate strings with a date-time string.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class DayData implements Serializable {
	public String dayreleaserate;
	public String daysearchrate;
	public String datetime;
}

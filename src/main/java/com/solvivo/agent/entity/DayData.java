/*
 * Serializable pair of per-day rate strings keyed by a datetime string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DayData implements Serializable {
	public String datetime;
	/** 每日发布抵帐率*/
	public String dayreleaserate;
	/** 每日搜索抵帐率 */
	public String daysearchrate;
}

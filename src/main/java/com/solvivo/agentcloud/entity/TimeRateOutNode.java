package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeRateOutNode implements Serializable {
	/**
	 * comareaname : 增城 purpose :住宅 housetype : 住宅
	 */
	public String comareaname;
	public String purpose;
	public String housetype;

	/**
	 * timeRates may be null, so check it before iterating.
	 */
	public ArrayList<TimeRate> timeRates;
}

package com.solvivo.agentcloud.entity;

import java.util.ArrayList;

/**
 * Not Serializable, yet held in MyEntity.items, so serializing a non-empty list fails.
 */
public class MyItem{

	public String projname;
	public String purpose;
	public String comareaname;
	public String yaxis_max;
	public String housetype;
	public String releaserate;
	public String searchrate;
	public ArrayList<DayData> daydatas;
}

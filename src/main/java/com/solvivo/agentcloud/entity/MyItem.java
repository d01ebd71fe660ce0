package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Held in MyEntity.items, so it is Serializable as MyEntity is, and so is each DayData it holds.
 */
public class MyItem implements Serializable{

	public String projname;
	public String purpose;
	public String comareaname;
	public String yaxis_max;
	public String housetype;
	public String releaserate;
	public String searchrate;
	public ArrayList<DayData> daydatas;
}

/*
 * Holds one area's chart series: names, the y-axis maximum, search and release rates, and its
 * DayData points.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyItem implements Serializable {

	public String comareaname;
	public String housetype;
	public String purpose;
	public String projname;
	public String yaxis_max;
	public String searchrate;
	public String releaserate;
	public ArrayList<DayData> daydatas;

}

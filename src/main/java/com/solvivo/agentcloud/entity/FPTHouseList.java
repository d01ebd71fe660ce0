/*
 * Serializable row for one house listing in which every field is a string, so price, area, room
 * and hall counts and dates must be parsed before arithmetic or sorting.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FPTHouseList implements Serializable {
	public String houseid;
	public String comarea;
	public String district;
	public String tags;
	public String projname;
	public String titleimg;
	public String price;
	public String purpose;
	public String floortype;
	public String buildarea;
	public String hall;
	public String room;
	public String registdate;
	public String takecount;
	public String overduedate;
	public String photocount;
	public String takelock;
	public String restcount;
}

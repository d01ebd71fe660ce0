/*
 * Carries one follow-up record for a house as text fields with no logic. It covers who followed up
 * and when, the content, type and result of the follow-up, and house details such as room, hall,
 * area and price.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class InternalFollow implements Serializable {
	public String houseid;
	public String optdesc;
	public String content;
	public String inserttimestr;
	public String followname;
	public String agentname;
	public String area;
	public String hall;
	public String inserttime;
	public String isup;
	public String leasestyle;
	public String price;
	public String pricetype;
	public String room;
	public String followtime;
	public String type;
	public String userrealname;
	public String time;
	public String viewdate;
	public String viewtime;
	public String communicatetype;
	public String followcontent;
	public String followtype;
	public String projname;
	public String orderstatustext;
	public String followresult;
}

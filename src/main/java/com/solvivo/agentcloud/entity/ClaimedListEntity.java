/*
 * Claimed house listing with project, layout, floor, owner, contact, comment and timing fields,
 * each a public string with no logic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ClaimedListEntity implements Serializable{

	public String houseid;
	public String purpose;
	public String projcode;
	public String projname;
	public String price;
	public String livearea;
	public String district;
	public String comarea;
	public String lookhousetype;
	public String forward;
	/**
	 * room, hall and toilet are separate strings, so the caller must build any combined layout
	 * text and parse any numbers.
	 */
	public String room;
	public String hall;
	public String toilet;
	public String totalfloor;
	public String floor;
	public String feature;
	public String address;
	public String baseservice;
	public String paicount;
	public String commentcount;
	public String refreshtime;
	public String delegatetime;
	public String ownername;
	public String phone400;
	public String commenttime;
	public String comment;
	public String photourl;
	public String houseid_eb;
	public String status;
	public String buildingtime;
	public String createtime;
	public String extensiondata;
	public String buildingarea;
}

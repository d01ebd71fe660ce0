/*
 * Holds one listing summary as strings. It has city, agent and project codes, location, price and
 * price type, area, room counts, title, title image and a newmd5 value.
 */
package com.solvivo.agentcloud.entity;

public class PolymerizationHouseEntity {
	public String city;
	public String agentcode;
	public String purpose;
	public String projcode;
	public String houseid;
	public String title;
	public String projname;
	public String district;
	public String comarea;
	public String pricetype;
	public String price;
	public String buildarea;
	public String room;
	public String hall;
	public String toilet;
	public String newmd5;
	public String titleimage;
}

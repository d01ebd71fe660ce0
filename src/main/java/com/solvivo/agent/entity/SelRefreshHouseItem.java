/*
 * Serializable house entry in which every string field starts as an empty string, so each reads as
 * "" rather than null until it is assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SelRefreshHouseItem implements Serializable{
	public String projectcode = "";
	public String projcode = "";
	public String projectname = "";
	public String projname = "";
	public String houseid = "";
	public String housetype = "";
	public String purpose = "";
	public String haspic ="";
	public String room = "";
	public String hall = "";
	public String buildarea = "";
	public String buildingarea = "";
	public String price = "";
	public String pricetype = "";
	public String innerid = "";
	public String ischeck = "";
	public String isrescheck = "";
	public String ischeckChanged = "";
	/**
	 * The only non-string field; as a primitive it starts false.
	 */
	public boolean isNewCheckProject;
}

/*
 * Serializable house refresh entry of fourteen string fields, among them reftimes, settime,
 * startdate and enddate, all null until assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SelRefreshHouseList implements Serializable{
	public String projcode;
	public String projname;
	public String houseid;
	public String purpose;
	public String reftimes;
	public String settime;
	public String room;
	public String hall;
	public String buildingarea;
	public String pricetype;
	public String price;
	public String enddate;
	public String startdate;
	public String haspic;
}

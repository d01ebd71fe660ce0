/*
 * Holds one owner delegation record as public text fields. These cover contact details, listing
 * location, layout, price and dates. It is serializable with a fixed version id of 1.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class OwnerDelegate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String telephone;
	public String statusint;
	public String status;
	public String delegateid;
	public String linkman;
	public String requirementtime;
	public String delegatemode;
	public String delegatedate;
	public String projname;
	public String district;
	public String pricetype;
	public String room;
	public String toilet;
	public String hall;
	public String other;
	public String price;
	public String insertdate;
	public String isbinding400call;
	public String address;
	public String callnumber;
	public String sex;

	public String leasestyle;
	public String delegateandagentid;
	public String houseid;
	public String purpose;
	public String comarea;
	public String buildingarea;
	/**
	 * maxprice and minprice are text alongside price, so any range check needs both parsed to
	 * numbers first.
	 */
	public String maxprice;
	public String minprice;
	public String projcode;
}

/*
 * Serializable item mixing calendar-day fields (date, today flag, week, order counts) with one
 * order's project, building, customer, saler, house and status fields, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 约客看房业务日历
 * 
 * 
 */
public class DaikancalendarItem implements Serializable {
	public String date;
	public String istoday;
	public String week;
	public String totalordercount;
	public String confirmedordercount;
	/**
	 * Static, so its position among the instance fields has no effect on instances.
	 */
	private static final long serialVersionUID = 1L;
	public String projectname;
	public String statusred;
	public String statusblack;
	public String ordernumber;
	public String buildingnumber;
	public String unitnumber;
	/**
	 * purposenumber and purposenumer below are two separate fields, as are projectname and
	 * projname; setting one leaves the other null.
	 */
	public String purposenumber;
	public String customerid;
	public String customername;
	public String customerphone;
	public String orderid;
	public String salername;
	public String salerid;
	public String meetingplace;
	public String housestatus;
	public String customernumber;
	public String housescount;
	public String diplaytimevalue;
	public String displaytimetype;
	public String orderstatus;
	public String projname;
	public String purposenumer;
	public String housestatusdesc;
	public String houseid;
	public String housenumber;
	public String houseprojname;
	public String purposeid;
	public String saleorderstatus;
	public String agentid;
	public String agentrealname;
	public String iscontentfollowed;
	public String iscommented;
}

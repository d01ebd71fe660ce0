package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable record of bid- and appointment-related values. Every field is a String, so times,
 * prices and statuses are carried without parsing or validation.
 */
public class ExecuteDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String projname;
	public String city;
	public String price;
	public String comarea;
	public String bidresult;
	public String newcode;
	public String bidtimestr;
	public String status;

	public String agentid;
	public String paytype;
	public String appointid;
	public String bidmode;
	public String createtimestr;
	public String platform;
	public String district;
	public String showdatestr;
	
}

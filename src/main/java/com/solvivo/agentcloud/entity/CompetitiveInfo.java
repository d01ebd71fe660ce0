/*
 * Bid record for a project that carries the reply's result and message beside its own fields, so
 * one object holds both status and data.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CompetitiveInfo implements Serializable{

	public String result;
	public String message;
	public String id;
	public String newcode;
	public String projname;
	public String district;
	public String comarea;
	public String price;
	public String showdatestr;
	public String bidid;
	public String executeddaycount;
	public String bidtimestr;
	public String highprice;
	public String platform;
	public String averageprice;
	/**
	 * Several values come as a raw field plus a str field, such as bidstatus with bidstatusstr and
	 * bidmode with bidmodestr, and the two are stored independently.
	 */
	public String bidstatus;
	public String bidstatusstr;
	public String bidcount;
	public String bidmode;
	public String bidmodestr;
	public String bidbegindatestr;
	public String bidenddatestr;
	public String appointdays;
	public String createtimestr;
	public String bidsuccesstime;
	public String outbid;
	public String couldcancel;
	public String stutas;
	
	


}

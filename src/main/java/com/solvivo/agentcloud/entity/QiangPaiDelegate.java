/*
 * Holds one delegation listing as text. It covers location, usage, sale or lease, price, quality
 * level, layout, floor, contact, images and an assessed price.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangPaiDelegate implements Serializable {

	private static final long serialVersionUID = 1L;
	public String potentialcounts;
	public String id;
	public String purpose;
	public String projcode;
	public String projname;
	public String district;
	public String comarea;
	public String saleorlease;
	public String price;
	public String pricetype;
	public String qualitylevel;
	public String guapai;
	public String guapaihuxing;
	public String havechecked;
	/**
	 * currentdelegatenum and maxdelegatenum are both text, so comparing them needs numeric
	 * parsing; a string comparison puts "10" before "9".
	 */
	public String currentdelegatenum;
	public String maxdelegatenum;
	public String insertdate;
	public String buildingarea;
	public String room;
	public String linkman;
	public String hall;
	public String toilet;
	public String sex;
	public String floor;
	public String totlefloor;
	public String forward;
	public String shopdelegatecount;
	public String backupimg;
	public String photourl;
	public String assessprice;
}

/*
 * Holds one detailed record as flat text. It covers the assessment title, content and time,
 * building, floor and layout facts, and presence flags for garage, parking, cellar and garden.
 * Price, contact data and image fields complete it.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangFangYuanDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String assesstime;
	public String baseservice;
	public String payinfo;
	public String totalfloor;
	public String photourl;
	public String projcode;
	public String projname;
	public String assesscontent;
	public String havegarage;
	public String buildingtype;
	public String datetime;
	public String haveparking;
	public String forward;
	public String assesstitle;
	public String callnumber;
	public String owonrname;
	public String purpose;
	public String livearea;
	public String housetype;
	public String disandcom;
	/**
	 * result and message sit among the record fields, so one object carries both the response
	 * status and the detail data.
	 */
	public String message;
	public String price;
	public String fitment;
	public String housestructure;
	public String floor;
	/**
	 * Each image group, here and in indoorimgs and stuctureimgs, is one String field, not an
	 * array.
	 */
	public String outdoorimgs;
	public String result;
	public String havecellar;
	public String address;
	public String createtime;
	public String area;
	public String havegarden;
	public String indoorimgs;
	public String stuctureimgs;
	public String telephone;
}

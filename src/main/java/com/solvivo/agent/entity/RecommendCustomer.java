/*
 * Serializable record of public string fields with two ways to build it. The no-argument
 * constructor leaves every field null for callers to assign one by one, while the long constructor
 * sets twenty-two of them in a fixed parameter order. toString builds a text summary of a subset
 * of the fields, under some labels that differ from the field names.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RecommendCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String rank;
	/**新房编号*/
	public String newcode;

	public String imei;
	public String robtime;
	public String room;
	public String purpose;
	public String comarea;
	public String version;
	public String bulidingarea;
	public String district;
	public String ispushed;
	public String visitcount;
	/**
	 * Separate field from bulidingarea above; nothing here copies one into the other, so setting
	 * one leaves the other unchanged.
	 */
	public String buildingarea;
	public String from;
	public String housetype;
	public String pricemin;
	public String recommenttime;
	public String os;
	public String bizname;
	public String pricemax;
	public String num_nearby;
	public String projname;
	public String photo_avater;
	public String username;

	/** 其他 */
	public String autoid;
	public String msgstate;
	public String btnState;
	public String myid;
	public String lasthouseids;
	public String phone;
	public String isshowphone;//是否显示联系方式
	public String isonline;
	public String myusername;
	public String num_wap;
	public String tempname;
	public String issended;//判断用户是否联系过该客户
	
	/**
	 * Positional: the first argument goes to autoid and comaera goes to comarea. Values are stored
	 * as given with no checks, so swapping two adjacent String arguments still compiles but stores
	 * them in the wrong fields. Fields outside this list, such as rank, newcode and version, stay
	 * null.
	 */
	public RecommendCustomer(String id, String imei, String room,
			String projname, String pricemin, String pricemax,
			String housetype, String district, String comaera,
			String purpose, String visitcount, String username, String issended,
			String from, String recommenttime, String msgstate, String btnState,
			String myid, String lasthouseids, String phone, String isshowphone, String isonline) {
		super();
		this.autoid = id;
		this.imei = imei;
		this.room = room;
		this.projname = projname;
		this.pricemin = pricemin;
		this.pricemax = pricemax;
		this.housetype = housetype;
		this.district = district;
		this.comarea = comaera;
		this.purpose = purpose;
		this.visitcount = visitcount;
		this.username = username;
		this.issended = issended;
		this.from = from;
		this.recommenttime = recommenttime;
		this.msgstate = msgstate;
		this.btnState = btnState;
		this.myid = myid;
		this.lasthouseids = lasthouseids;
		this.phone = phone;
		this.isshowphone = isshowphone;
		this.isonline = isonline;
	}
	/**
	 * Leaves every field null.
	 */
	public RecommendCustomer() {
		
	}
	@Override
	public String toString() {
		// Prints autoid as id, housetype as houseType, comarea as comaera, from as intention,
		// recommenttime as recommentTime and msgstate as msgState; phone, username and other
		// fields are left out, and unset fields print as null.
		return "RecommendCustomer [id=" + autoid + ", imei=" + imei
				+ ", room=" + room + ", projname=" + projname + ", pricemin="
				+ pricemin + ", pricemax=" + pricemax + ", houseType="
				+ housetype + ", district=" + district + ", comaera=" + comarea
				+ ", purpose=" + purpose + ", visitcount=" + visitcount
				+ ", intention=" + from+ ", recommentTime=" + recommenttime + ", msgState="
				+ msgstate + ",btnstate="+btnState+",myid="+myid+",lasthouseids="+lasthouseids+"]";
	}

}

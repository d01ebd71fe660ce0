/*
 * Describes one recommended customer as public strings: identifiers, wanted area, price range and
 * house type, visit and ranking counts, push and button states, and contact details. An instance
 * is built either empty or through the long constructor, which fills only part of the fields.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RecommendCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	public String autoid;

	public String imei;

	public String bizname;

	public String room;

	public String newcode;

	public String projname;

	public String pricemin;

	public String pricemax;
	/**客户要求区域ID 可能有多个  f1,f2,f3，  */
	public String comarea;
	/**探客求区域ID 可能有多个  f1,f2,f3  */
	public String district;
	/** 求购要求房型*/
	public String housetype;

	// 以下字段是客户详情接口中获取的字段
	public String myusername;

	/** 客户要求面积 **/
	public String buildingarea;
	/**客户要求面积 区域 防乱码*/
	public String bulidingarea;
	/** 购房目的 **/
	public String purpose;
	/** 参观次数 **/
	public String visitcount;
	/** 抢客户 时间 **/
	public String robtime;
	/** 排名 **/
	public String rank;
	/** 附近 客户数 **/
	public String num_nearby;
	/** 微推荐 次数 **/
	public String num_wap;
	/** 客户 username **/
	public String username;
	/** 成交 状态 **/
	public String tempname;
	/** 客户操作系统 **/
	public String os;
	/** 客户软件版本 **/
	public String version;
	/** 1为已推送 ,0为未推送 **/
	public String issended;
	public String ispushed;
	public String photo_avater;
	/** 客户来源 **/
	public String from;
	/** 推荐时间 **/
	public String recommenttime;
	public String msgstate;
	/**
	 * 0 未见面未抢 1见面未抢 2抢了未见面 3 见面且抢 4已抢
	 * */
	public String btnState;
	/** 登陆帐号 **/
	public String myid;
	/** 最后通讯录最后一条房源ID **/
	public String lasthouseids;
	
	/** 客户电话**/
	public String phone;
	
	/** 是否显示 电话**/
	public String isshowphone;
	
	/** 是否在线**/
	public String isonline;

	/**
	 * Leaves every field null; callers fill the public fields afterwards.
	 */
	public RecommendCustomer() {

	}

	/**
	 * Parameters run in a different order from the fields (housetype, district, comarea here), and
	 * all are String, so a swapped argument compiles and lands in the wrong field. Fields with no
	 * parameter, such as bizname, newcode, robtime, rank and os, stay null.
	 */
	public RecommendCustomer(String autoid, String imei, String room,
			String projname, String pricemin, String pricemax,
			String housetype, String district, String comarea, String purpose,
			String visitcount, String username, String issended, String from,
			String recommenttime, String msgstate, String btnState,
			String myid, String lasthouseids,String phone,String isshowphone,String isonline) {

		this.autoid = autoid;
		this.imei = imei;
		this.room = room;
		this.projname = projname;
		this.pricemin = pricemin;
		this.pricemax = pricemax;
		this.housetype = housetype;
		this.district = district;
		this.comarea = comarea;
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
	 * Labels autoid as id and from as intention, and leaves out username, issended, phone,
	 * isshowphone and isonline, so those values never appear in text built from this method.
	 */
	@Override
	public String toString() {
		return "RecommendCustomer [id=" + autoid + ", imei=" + imei + ", room="
				+ room + ", projname=" + projname + ", pricemin=" + pricemin
				+ ", pricemax=" + pricemax + ", houseType=" + housetype
				+ ", district=" + district + ", comaera=" + comarea
				+ ", purpose=" + purpose + ", visitcount=" + visitcount
				+ ", intention=" + from + ", recommentTime=" + recommenttime
				+ ", msgState=" + msgstate + ",btnstate=" + btnState + ",myid="
				+ myid + ",lasthouseids=" + lasthouseids + "]";
	}

}

package com.solvivo.agent.entity;

import java.io.Serializable;

public class QiangFangYuanQianKe implements Serializable {

	/**
	 * This ID is fixed at 1 to keep serialized copies compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Codes such as isout, interested, rank and isrec are Strings. interested treats "0" and any
	 * unknown value as not interested.
	 */
	public String result;
	/** contactguid + uploaduserid + "_" + city + "_V504"; 用户标识 */
	public String id;
	/** contactguid */
	public String guids;
	/** 是否已经签掉过了。0:没有，1:有 */
	public String isout;
	/**
	 * # 是否感兴趣。新房表里的qkstatus字段。 #0或其它为不感兴趣，1为可考虑，2为有意向，3为有买房计划
	 */
	public String interested;
	/**
	 * #访问次数。 visitcount
	 */
	public String visitcount;
	/**
	 * # 评分等级。contactrank字段。A:重点客户，B:普通客户，C:暂时潜在客户，D:无效客户
	 */
	public String rank;
	/**
	 * uploadusername+"_"+uploadphone
	 */
	public String cid;
	/**
	 * #查看过的网页个数。mvisitcount，wapvisitcount字段的和。
	 */
	public String wapcount;
	/**
	 * #是否是重点客户（置业顾问报了重点）。0:不是，1:是。
	 */
	public String isrec;
	/**
	 * #跟进状态。updatestatus字段。
	 */
	public String tempname;
}

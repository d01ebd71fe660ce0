/*
 * Flat Serializable record of one house together with the order, customer, agent, cancellation and
 * follow-up details tied to it. Every value is a public string that callers fill and read
 * directly, and the class has no behaviour of its own.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field changes it.
 */
public class DianshangCZHouseDetailEntity implements Serializable {
	public String result;
	public String message;
	public String houseid;
	public String customerid;
	public String housenumber;
	public String projname;
	public String comarea;
	public String cardarea;
	public String cardareaunit;
	public String forward;
	public String housestatusdesc;
	public String hall;
	public String room;
	public String price;
	public String pricetype;
	public String ownername;
	public String ownerphone;
	public String fitment;
	public String housestatus;
	public String purposenumber;
	/**
	 * 物盘号
	 */
	public String sequencenumber;
	/**
	 * 用途(1住宅，2公寓，3商业)
	 */
	public String purposeid;

	public String salerid;
	public String salername;
	public String agentsignined;
	public String customersignined;
	public String ordertime;
	public String finishdate;
	/**
	 * Only these two fields start as empty strings, so reading them on a fresh instance gives ""
	 * where every other field gives null.
	 */
	public String orderstatus = "";
	public String saleorderstatus = "";
	public String ismycustomer;
	public String customername;
	public String customerphone;
	public String invalidedtime;
	public String canceltime;
	public String agentid;
	public String canceldesc;
	public String invalideddesc;
	public String invalidedid;
	public String cancelid;
	public String iscommented;
	// 看房时间
	public String seetime;
	public String agentrealname;
	public String customernumber;
	public String customerintent;
	public String followcontent;
	public String iscontentfollowed;
	// 添加时间
	public String inserttime;
	public String meetingplace;
}

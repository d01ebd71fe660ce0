/*
 * Serializable record of bid details held entirely as strings, including price, status, payment
 * type and time fields. The fixed serialVersionUID keeps older serialized copies readable.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ExecuteDetailsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String comarea;
	public String newcode;
	public String city;
	public String price;
	public String agentid;// 经纪人id
	public String bidtimestr;// 拍卖时间
	public String showdatestr;
	public String bidresult;
	public String status;

	public String createtimestr;
	public String appointid;
	public String projname;
	public String district;
	public String paytype; // 1:保证金 2:全款
	public String platform;
	public String bidmode;
 

}

/*
 * Serializable holder whose public String fields fall into the groups marked below. One instance
 * can carry any mix of them, and unset fields stay null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TMList implements Serializable {
	public String result, message, title, warrantname, watingpayment, payresult,
			status, statusdes, tradenumber;
	// 逾期款字段
	public String ownername, projname, room, hall, buildarea, tradestatus,
			customername, tradeid;
	// 打款签约字段
	public String receivetime, billnumber, realreceive;
	// 流水字段
	public String dealmoney;
}

/*
 * Carries a customer-to-agent assignment reply as plain strings, so numeric values such as the
 * result code "1" for success arrive as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class GetBidingRootEntity implements Serializable {
	/**
	agentid:分配的顾问ID,
	sourcecustomerid:来源的ID,
	customerid:要分配的用户ID,
	alias:分配的顾问name,
	city:城市,
	fredamount:金额服务ID,
	fcointamount:F币服务ID,
	type:历史记录数,
	result:状态码1成功,
	message:状态信息
	*/
	public String agentid;
	public String sourcecustomerid;
	public String customerid;
	public String alias;
	public String city;
	public String fredamount;
	public String fcointamount;
	public String type;
	public String result;
	public String message;
}

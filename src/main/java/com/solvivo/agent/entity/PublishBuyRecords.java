/*
 * Serializable publishing purchase record with type, dates, pricing and house-limit fields, all
 * kept as Strings, so dates and amounts arrive unparsed and may be null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PublishBuyRecords implements Serializable {

	private static final long serialVersionUID = 1L;
	public String requesttype;         //需求类别
	public String versiontype;        //发布版本
	public String begindate;            //发布日期
	public String validdate;            //有效期
	public String unittype;              // 总价/单价
	public String price;                   //价格
	public String discountprice;     //优惠价格
	public String houselimit;          //当前有效房源数额
}

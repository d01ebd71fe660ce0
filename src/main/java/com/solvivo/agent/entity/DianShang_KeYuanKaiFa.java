/*
 * Serializable customer row: location, area, layout and price fields, customer and purpose ids,
 * visit data, meeting time and place, order status and ids, and house and phone fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 电商开发状态为开放的客源
 * 
 * 
 */
public class DianShang_KeYuanKaiFa implements Serializable {
	private static final long serialVersionUID = 1L;
	public String district;
	public String comarea;
	public String buildarea;
	public String customername;
	public String housetype;
	public String room;
	public String hall;
	public String price;
	public String pricefrom;
	public String pricetype;
	public String reviewstatus;
	public String source;
	public String forward;
	public String areafrom;
	public String roomfrom;
	public String hallfrom;
	public String floorfrom;
	public String fitment;
	public String inserttime;
	public String projname;
	public String purposeid;  //意向ID
	public String customerid;  //客户ID
	public String visttime;  //带看时间
	/**
	 * A string, so it needs parsing before a > 0 test; Integer.parseInt throws on null or
	 * non-numeric text.
	 */
	public String vistcount;  //0代表没有反馈 >0代表有反馈
	public String meetingtime;  //  分3种情况，1.未约，字段为空；2.待成交，字段值有效；3.已成交，无字段meetingtime,id为orderId
	public String meetingplace;
	public String orderstatus;  //待确认、待成交、已成交  后台自动修改待确认为待成交
	/**
	 * The -1 marker is text, so test it with "-1".equals(orderid) rather than a numeric compare.
	 */
	public String orderid; //成交信息ID="-1",则此订单为预约信息
	public String houseid;  //房源ID
	public String housenumber;  //房源编号
	public String customerphone;  //客户电话
}

/*
 * Holds one customer demand record as public string fields, null until set, covering contact
 * details, price, room, area, hall and floor ranges, and status.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 客户需求实体类
 */
public class DianShang_MyKeHu implements Serializable {
	private static final long serialVersionUID = 1L;

	public String customerid;
	public String customername;
	public String purpose;//户型
	public String delegatorphone;//联系方式
	/**
	 * pricefrom and priceto are the two ends of a price range held as strings; nothing here checks
	 * their order or that both are set.
	 */
	public String pricefrom;//租金或售价
	public String priceto;//租金或售价
	public String priceunit;//"租" ；"元/月"；"租赁方式"    "售" ；"万"；"售价"    "售" ；"元/㎡"；"售价"
	public String ismypurpose;
	public String purposeid;
	public String purposeplace;
	/**
	 * roomfrom/roomto, areafrom/areato, hallfrom/hallto and floorfrom/floorto are further string
	 * ranges kept the same way.
	 */
	public String roomfrom;
	public String roomto;
	public String purposetype;
	public String sequencenumber;
	public String purposedistrict;
	public String purposecomarea;
	public String purposelevel;
	public String purposememo;
	public String searchpurposetype;
	public String leasetype;
	public String delegatorname;
	public String hasbind;
	public String areafrom;
	public String areato;
	public String nofollowdays;
	public String hallfrom;
	public String floorfrom;
	public String floorto;
	public String customerauth;
	public String hallto;
	public String forward;//朝向
	public String housetype;//户型
	public String customersex;//性别
	public String customerphone;
	public String fitment;//装修
	public String customerstatus;//客户状态
	public String projnamelist;//楼盘
	


}

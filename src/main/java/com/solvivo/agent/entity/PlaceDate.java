/*
 * Holds one bookable date with its discount, description, price text, and flags for whether it can
 * be ordered and whether an order already exists.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PlaceDate implements Serializable {
	public String date;// 时间日期*
	public String days;
	public String discount;// 折扣*
	public String desc; // 描述*


	public String iscanplace;//是否可以下单
	public String ischecked;//是否已下指定穿透房源的订单
	public String price;//‘999元/天’精准推荐显示；‘*元/天’投放推广显示


}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * All fields are Strings; price and houselimit need parsing before any comparison.
 */
public class PlanEntity implements Serializable {
	/**
	 * houselimit 房源套数 pid 商品id price 各套餐价格 producttype 类型 agenttypedesc 表示 传到支付页面
	 * 决定套餐优惠类
	 */
	public String houselimit;
	public String pid;
	public String price;
	public String producttype;
	public String agenttypedesc;
	public String pricetype;
}

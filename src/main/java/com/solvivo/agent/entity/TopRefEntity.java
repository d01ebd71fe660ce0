package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * All prices and durations are Strings and must be parsed before they are compared or summed.
 */
public class TopRefEntity implements Serializable {
	public String discountprice; //价格
	public String packagedesc; //套餐优惠描述
	public String packageid;	//套餐Id
	public String packagename;//套餐名称
	public String price;		//单价
	public String serviceday;	//赠送服务时长(天)
	public String servicemon;	//套餐服务时长（月）
}

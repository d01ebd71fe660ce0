/*
 * Serializable description of one purchasable package. It holds names, original and activity
 * prices, house quotas, the validity window and service text, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * With the warning suppressed, no serialVersionUID is declared. The runtime then computes one from
 * the class shape, so adding or removing fields changes it.
 */
@SuppressWarnings("serial")
public class Product implements Serializable {
	/**
	 * 产品名称
	 */
	public String productname;
	/**
	 * 房源套数
	 */
	public String housemax;
	/**
	 * 经纪人往下开多少房源时必购
	 */
	public String houselimit;
	/**
	 * 原价
	 */
	public String originalprice;
	/**
	 * 活动价
	 */
	public String price;
	/**
	 * 创建时间
	 */
	public String createtime;
	/**
	 * 产品id
	 */
	public String pid;
	/**
	 * 服务器当前时间
	 */
	public String datenow;
	/**
	 * 已购/在用开始时间
	 */
	public String begindate;
	/**
	 * 有效期到
	 */
	public String enddate;
	/**
	 * 提供服务时长
	 */
	public String servicetime;
	/**
	 * 服务介绍
	 */
	public String productcontent;
	/**
	 * 可见房源数
	 */
	public String producttype;
	/**
	 * 是否能用公司给付款
	 */
	public String iscgivenpay;
	
	/**
	 * Prints only a subset of fields and labels pid as productid. Fields such as originalprice,
	 * begindate and productcontent do not appear.
	 */
	@Override
	public String toString() {
		return "Product [productid=" + pid + ", productname=" + productname
				+ ", houselimit=" + houselimit + ", housemax=" + housemax
				+ ", price=" + price + ", createtime=" + createtime
				+",enddate="+enddate+ "]";
	}

}

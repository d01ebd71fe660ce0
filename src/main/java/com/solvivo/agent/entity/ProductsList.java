/*
 * Serializable record for one product entry in a list. Its status codes, such as producttype,
 * ishasrequest and defaultitem, and its dates and prices are all stored as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ProductsList implements Serializable {
	public String attachid;// 产品封面id
	public String pid;
	public String producttype;// 0普通，1重点
	public String productname;
	public String productcontent;
	public String originalprice;
	public String price;
	public String productbegindate;
	public String productenddate;
	public String datenow;
	public String ishasrequest;// 0没购买过，1已购，2正在用
	public String servicetime;// 服务时长
	public String houselimit;
	public String defaultitem;// 1的项目设置为置业顾问默认选项
	public String preferentialtip;//优惠文案

	/**
	 * An explicit no-argument constructor; every field starts null.
	 */
	public ProductsList() {
	}

	/**
	 * Prints every field except preferentialtip, which does not appear in the output.
	 */
	@Override
	public String toString() {
		return "ProductsList [attachid=" + attachid + ", pid=" + pid
				+ ", producttype=" + producttype + ", productname="
				+ productname + ", productcontent=" + productcontent
				+ ", originalprice=" + originalprice + ", price=" + price
				+ ", productbegindate=" + productbegindate
				+ ", productenddate=" + productenddate + ", datenow="
				+ datenow + ", ishasrequest=" + ishasrequest
				+ ", servicetime=" + servicetime + ", houselimit=" + houselimit
				+ ", defaultitem=" + defaultitem + "]";
	}

}

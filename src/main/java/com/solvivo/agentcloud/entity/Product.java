/*
 * Holds one product offering as text fields: ids, names, house limits, prices, service time and
 * days, begin and end dates, and advanced-period dates. Only toString adds behavior; equals is not
 * overridden, so equality stays identity-based.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Product implements Serializable {
	public String pid;
	public String productname;
	public String houselimit;
	public String housemax;
	public String price;
	public String createtime;
	public String originalprice;
	public String servicetime;
	public String enddate;
	public String producttype;
	public String productcontent;
	public String datenow;
	public String begindate;

	public String iscgivenpay;
	public String servicedays;
	public String displaymonths;

	public String id;
	public String name;
	public String realprice;
	public String productnamedesc;

	public String productid;
	public String isAdvanced;
	public String advancedbegindate;
	public String advancedenddate;

	/**
	 * super() only runs Object's constructor, so every field starts null.
	 */
	public Product() {
		super();
	}

	@Override
	public String toString() {
		// Wraps each value in single quotes and prints null as 'null'. It leaves out productid,
		// isAdvanced, advancedbegindate and advancedenddate, so two products differing only in
		// those print the same.
		return "Product{" + "pid='" + pid + '\'' + ", productname='" + productname + '\'' + ", houselimit='" + houselimit + '\''
				+ ", housemax='" + housemax + '\'' + ", price='" + price + '\'' + ", createtime='" + createtime + '\'' + ", originalprice='"
				+ originalprice + '\'' + ", servicetime='" + servicetime + '\'' + ", enddate='" + enddate + '\'' + ", producttype='" + producttype + '\''
				+ ", productcontent='" + productcontent + '\'' + ", datenow='" + datenow + '\'' + ", begindate='" + begindate + '\''
				+ ", iscgivenpay='" + iscgivenpay + '\'' + ", servicedays='" + servicedays + '\'' + ", displaymonths='" + displaymonths + '\'' + ", id='"
				+ id + '\'' + ", name='" + name + '\'' + ", realprice='" + realprice + '\'' + ", productnamedesc='" + productnamedesc + '\'' + '}';
	}
}

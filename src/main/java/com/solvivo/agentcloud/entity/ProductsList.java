/*
 * Holds one product entry as text. It has ids, type, name, content, prices, begin and end dates, a
 * request flag, service time, house limit and a default-item marker.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ProductsList implements Serializable {
	public String attachid;
	public String pid;
	public String producttype;
	public String productname;
	public String productcontent;
	public String originalprice;
	public String price;
	public String productbegindate;
	public String productenddate;
	public String datenow;
	public String ishasrequest;
	public String servicetime;
	public String houselimit;
	public String defaultitem;
	@Override
	public String toString() {
		// Prints every field in declaration order without quotes, so a null field and the text
		// "null" look identical in the output.
		return "ProductsList [attachid=" + attachid + ", pid=" + pid + ", producttype=" + producttype
				+ ", productname=" + productname + ", productcontent=" + productcontent + ", originalprice="
				+ originalprice + ", price=" + price + ", productbegindate=" + productbegindate + ", productenddate="
				+ productenddate + ", datenow=" + datenow + ", ishasrequest=" + ishasrequest + ", servicetime="
				+ servicetime + ", houselimit=" + houselimit + ", defaultitem=" + defaultitem + "]";
	}
	
	
}

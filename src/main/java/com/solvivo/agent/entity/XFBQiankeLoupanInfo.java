/*
 * Serializable summary of one housing project: title, time, price, address, picture link, mobile
 * link, district and code.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBQiankeLoupanInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String datetime;
	public String price;
	public String address;
	public String picAddress;
	public String wapurl;
	public String district;
	public String newcode;
}

/*
 * Serializable purpose row: ids, district and comarea, from/to string ranges for room, hall,
 * price, area and floor, review status, customer, visit and price types, title, website and
 * purpose type.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 电商意向客源
 * 
 * 
 */
public class DianShang_CJKeYuan implements Serializable {
	private static final long serialVersionUID = 1L;
	public String purposeid;
	public String purposedistrict;
	public String purposecomarea;
	public String collecttime;
	public String roomfrom;
	public String roomto;
	public String hallfrom;
	public String hallto;
	public String pricefrom;
	public String priceto;
	public String areafrom;
	public String areato;
	public String floorfrom;
	public String floorto;
	public String reviewstatus;
	public String customername;
	public String visttype;
	public String pricetype;
	public String purposetitle;
	/**
	 * A string, so test it with "1".equals(isprivatecustomer); == on strings compares references.
	 */
	public String isprivatecustomer; // 1 是私客，0是公客
	public String website;
	public String purposetype;
}

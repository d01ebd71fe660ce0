/*
 * Project record with location, price, counts, cover image and shop contact fields, each a public
 * string with no logic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Community implements Serializable {
	private static final long serialVersionUID = 1L;

	public String projcode;// New_Code
	public String monthadd;// MonthAdd
	public String projname;// projname
	public String allcount;// 总套数
	public String esfnum;// 售楼部电话
	public String coordx;// CoordX
	public String coordy;// CoordY
	public String district;// district
	public String category;// 物业类型

	/**
	 * The fields from here on carry no key comments; numeric ones such as price and rentnum are
	 * text, so callers must parse them and allow for null.
	 */
	public String city;
	public String comarea;
	public String purpose;
	public String price;
	public String finishdate;
	public String address;
	public String domain;// dominantunitname
	public String traffic_other;
	/**
	 * Shop fields form three parallel groups (id, logo, name, hotline, mobile, ispay) spread
	 * across the class, so match them by the prefix spelled in each name, not by position.
	 */
	public String esfshopname;
	public String esfhotLine;
	public String esfmobile;
	public String esfispay;
	public String rentnum;
	public String yearadd;
	public String bbs;
	public String priceRent;
	public String monthaddRent;
	public String esfshopid;
	public String shangyshopid;
	public String zfshopid;
	public String encity;
	public String coverimg;
	public String sefshoplogo;
	public String shangyshoplogo;
	public String zfshoplogo;
	public String shangyshopname;
	public String shangyhotLine;
	public String shangymobile;
	public String shangyispay;
	public String zfshopname;
	public String zuhotLine;
	public String zumobile;
	public String zuispay;
	public String mendianid;
	public String mendianname;
	public String mendianlogo;
}

/*
 * Serializable project record in which everything is a public String with no parsing, from price
 * and coordinates to each shop's logo, phone and pay flag. Fields come in groups for resale,
 * rental, commercial and mendian shops.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Community implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city;
	public String projcode;
	public String projname;
	public String address;
	public String comarea;
	public String price;
	public String domain;
	public String district;// 区域
	public String monthadd;// 当月成交量
	public String yearadd;// 成交量
	public String coordx;// 坐标
	public String coordy;// 坐标
	public String coverimg;// 缩略图
	public String sefshoplogo;// 二手房系logo
	public String esfmobile;// 二手房系mobile
	public String esfnum;// 二手房系num
	public String esfhotLine;// 二手房系hotLine
	public String shangyshoplogo;// 商业系logo
	public String shangymobile;// 商业系mobile
	public String shangyhotLine;// 商业系hotLine
	public String zfshopid;// 租房系id
	public String zfshoplogo;// 租房系logo
	public String zumobile;// 租房系mobile
	public String zuhotLine;// 租房系hotLine
	public String zuispay;// 是否付费
	public String esfshopid;// 二手房id
	public String esfshopname;// 二手房名称
	public String esfispay;// 二手房否付费

	/**
	 * Rental counterparts of esfnum, price and monthadd; nothing in the class ties these groups
	 * together, so keeping them consistent falls to whoever fills them.
	 */
	public String rentnum;
	public String priceRent;
	public String monthaddRent;
	public String mendianid;
	public String mendianlogo;
	public String mendianname;
	public String shangyshopname;
	public String shangyshopid;
	public String shangyispay;
	public String zfshopname;
	public String bbs;
	public String category;
	public String purpose;
	public String finishdate;
	public String encity;
	public String allcount;
	public String traffic_other;
}

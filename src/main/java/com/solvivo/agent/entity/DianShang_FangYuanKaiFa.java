/*
 * Serializable house row: id, location, price and price type, layout, area, title, review status,
 * source, project, times, photo counts and a title image URL.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 电商开发状态为开放的房源
 * 
 * 
 */
public class DianShang_FangYuanKaiFa implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String district;
	public String price;
	public String pricetype;
	public String fitment;
	public String room;
	public String hall;
	public String buildingarea;
	public String title;
	public String comarea;
	public String reviewstatus;
	public String initsource;
	public String projname;
	public String inserttime;
	/**
	 * photocount and photonum are separate fields; nothing here keeps them equal.
	 */
	public String photocount;
	public String forward;
	public String insertdbtime;  //电商特有字段
	public String photonum;  //电商特有字段--图片数量
	public String titleimg;  //电商特有字段--图片url
}

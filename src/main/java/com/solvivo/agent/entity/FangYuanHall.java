package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable listing record for one house. All values, including prices, areas, coordinates,
 * floors and counts, are kept as Strings, so any arithmetic or sorting needs parsing first, and
 * empty or null values must be handled by the caller.
 */
public class FangYuanHall implements Serializable {

	private static final long serialVersionUID = 1L;
	public String district; //区
	public String projname; //楼盘名
	public String buildarea; //建筑面积
	public String comarea; //商圈
	public String room; //房
	public String price; //价格
	public String pricetype; //价格类型
	public String titleimg; //房源图例
	public String tags; //标签
	public String timeremaining; // 剩余时间
	public String takelock; // FT标
	
	public String takecount; //浏览量
	public String overduedate; //到期时间
	public String houseid;
	public String projcode; //楼盘编号
	
	public String hall;
	public String floortype;
	/**
	 * The coordinates and distances are stored as text; no conversion or range check happens here.
	 */
	public String coord_x;
	public String coord_y;
	public String distances;
	public String city;
	public String registdate;
	public String purpose;
	public String photocount;
	public String floor;
	public String totalfloor;
	public String viewmax; //总点击量
	public String housetype;
}

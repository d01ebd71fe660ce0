package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 删除分享房源实体
 * 
 */
public class MyShareHouse implements Serializable {
	/** 分享的房源id */
	public String id;
	/** 楼盘名称 */
	public String projname;
	/** 室 */
	public String room;
	/** 厅 */
	public String hall;
	/** 建筑面积 */
	public String buildingarea;
	/** 价格 */
	public String price;
	/** 价格类型 */
	public String pricetype;
	/** 建筑面积类型 */
	public String buildingareatype;
	/** 插入表时间 */
	public String insertdbtime;
	/**
	 * Review status string, kept alongside the other listing fields.
	 */
	public String reviewstatus;
	/** 卫 */
	public String toilet;

}

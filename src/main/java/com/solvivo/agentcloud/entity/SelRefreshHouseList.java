package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Each field's comment sits below that field, so read each comment as describing the line above
 * it.
 */
public class SelRefreshHouseList implements Serializable {
	public String startdate;
	// 日刷新起始日期
	public String enddate;
	// 日刷新终止日期
	public String projcode;
	// 楼盘编号
	public String projname;
	// 楼盘名称
	public String houseid;
	// 产权信息编号
	public String purpose;
	// 房源用途
	public String room;
	// 户型：室
	public String hall;
	// 户型：厅
	public String buildingarea;
	// 建筑面积
	public String price;
	// 价格
	public String pricetype;
	// 价格类型
	public String haspic;
	// 是否有图
	public String reftimes;
	// 刷新次数
	public String settime;
	// 设置的刷新时间
}

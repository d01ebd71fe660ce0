package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 促销房源清单
 * 
 * 
 */
public class HousePromotionRecordListEntity implements Serializable {
	/** 房间点击数 */
	public String clickcount;
	/** 点击来源 */
	public String clicksource;
	/** 点击时间 */
	public String clicktime;
	/** 清单时间 */
	public String listingtime;
	// 楼盘名称
	public String projname;
	/** 价格 */
	public String price;
	/** 价格类型 */
	public String pricetype;
	/** 几室 */
	public String room;
	/** 几厅 */
	public String hall;
	/** 建筑面积 */
	public String buildingarea;
	/** 新升级类型 */
	public String newpromotetype;
	/** 扣减金额 */
	public String deductprice;
	/** 标题 */
	public String boardtitle;
	// 房源id
	public String houseid;
	// 用途
	public String purpose;
	// 点击扣费价格
	public String clickpayprice;
	// 点击房源区域 1，写字楼报纸媒体 2、写字楼房源自身 3、3，写字楼APP信息流
	public String paytype;

}

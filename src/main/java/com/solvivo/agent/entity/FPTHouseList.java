package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * House list row. Counts, price and dates are strings and need parsing before any arithmetic or
 * comparison.
 */
public class FPTHouseList implements Serializable{
	
	public String district; //区
	public String projname; //楼盘名
	public String buildarea; //建筑面积
	public String comarea; //所属商圈
	public String room; //房
	public String price; //价格
	public String takelock; //是否独家
	public String floortype; //楼层
	public String purpose; //房源类型
	public String photocount; //房源图片数量
	public String takecount; //浏览数量
	public String houseid; //房源ID
	public String titleimg; //房源主图片
	public String registdate; //注册日期
	public String overduedate; //到期日期
	public String hall; //厅
	public String restcount; //剩余公客数量
	public String tags; //标签
}

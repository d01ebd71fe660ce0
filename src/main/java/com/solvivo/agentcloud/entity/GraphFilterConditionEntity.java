package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 搜刮事件带过来的条件
 * 
 * 
 */
public class GraphFilterConditionEntity implements Serializable {
	/** 图形选中的数据类型  0 房源， 1 排名 ,2客户,3内参*/
	public String graphtype;
	/** 交易类型   00.新房 01.二手房 02.租房*/
	public String rentaltype;
	/** 用途  1 住宅 2别墅 3写字楼 4商铺 5工业地产*/
	public String purpose;
	/** 日期的类型  1 一个月 2 三个月 3半年*/
	public String datetype;
	
	public GraphFilterConditionEntity() {
		
	}
	
	/**
	 * Takes the codes as strings; "00" and "0" differ, so rentaltype must keep its leading zero.
	 */
	public GraphFilterConditionEntity(String graphtype, String rentaltype,String purpose, String datetype) {
		this.graphtype = graphtype;
		this.rentaltype = rentaltype;
		this.purpose = purpose;
		this.datetype = datetype;
	}
	
}

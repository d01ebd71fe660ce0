package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Valuation house details; Price is the unit price and totalPric the total.
 */
public class AssessHouseInfo implements Serializable {
	/**
	 * 楼盘名称
	 */
	public String projname;
	/**
	 * 单价
	 */
	public String Price;
	/**
	 * 总价
	 */
	public String totalPric;
	/**
	 * 交易日期
	 */
	public String Date;
	/**
	 * id
	 */
	public String _id;
	/**
	 * 用途
	 */
	public String purpose;
	/**
	 * 房
	 */
	public String room;
	/**
	 * 厅
	 */
	public String hall;
	/**
	 * 楼层
	 */
	public String floor;
	/**
	 * 总楼层
	 */
	public String mright;
	/**
	 * 朝向
	 */
	public String forward;
	/**
	 * 建面
	 */
	public String buildarea;
	/**
	 * 单价范围
	 */
	public String swatchprice;
	/**
	 * 当前楼盘
	 */
	public String currentproj;
	/**
	 * 建筑年代
	 */
	public String buildDate;
	/**
	 * 项目地址
	 */
	public String projectAddress;
	/**
	 * 城市
	 */
	public String city;
	/**
	 * 楼盘代码
	 */
	public String newcode;

}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Valuation details of one house; prices and areas are kept as strings.
 */
public class AssessHouseInfo implements Serializable{
	public String _id;
	public String city;
	public String newcode;
	public String projname;
	public String projectAddress;
	public String buildDate;// 建筑年代
	public String purpose;// 房屋用途
	public String room;// 户型室
	public String hall;// 户型厅
	public String forward;// 朝向
	public String floor;// 所在楼层
	public String mright;// 产权年限
	public String Date;// 评估时间
	public String Price;// 单价
	public String totalPric;//总价
	public String buildarea;//产证面积
	public String swatchprice;//限价单价
	public String currentproj;//当前楼盘
	
}

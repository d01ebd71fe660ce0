package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Owner delegation record; all values, including codes, are kept as text.
 */
public class OwnerDelegate implements Serializable {
	private static final long serialVersionUID = 1L;

	public String delegateid; // 委托ID;

	public String delegateandagentid; // 委托ID和经纪人

	public String sex; // 联系用户性别;

	public String telephone; // 联系用户电话;

	public String houseid; // 房源ID;

	public String insertdate; // 委托添加时间;

	public String comarea; // 楼盘板块;

	public String projname; // 楼盘名;

	public String address;

	public String leasestyle; // 出租类型;

	public String district; // 楼盘区域;

	public String maxprice; // 委托价格上限

	public String buildingarea; // 建筑面积

	public String linkman; // 联系人姓名

	public String hall; // 厅室信息字段

	public String minprice; // 委托价格下限

	public String pricetype; // 委托价格单位

	public String purpose; // 用途

	public String status; // 委托状态描述

	public String requirementtime; // 最晚维护时间

	public String price; // 委托价格

	public String toilet;

	public String room; // 厅室信息字段;

	public String delegatedate; // 委托结束时间;

	public String delegatemode; // 委托类型;

	public String projcode; // 给项目组业务接口返回字段

	public String statusint;// 给项目组业务接口返回字段 委托状态
	
	public String callnumber;// 虚拟的400电话号码
	
	public String isbinding400call; //是否能绑定400 电话
	
	/**
	 * Only "0" or "1" are expected.
	 */
	public String other; //人本身是否有其他需求  只有0 || 1 两个值
}

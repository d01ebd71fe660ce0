package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 跟进搜索-搜索请求实体类
 */
public class FollowSearchBean implements Serializable {
	/**
	 * 用户名
	 */
	public String delegateName;
	/**
	 * 联系电话
	 */
	public String delegatePhone;
	/**
	 * 租赁类型 1：整租-住宅，2：合租-住宅，3：整租-公寓，4：合租-公寓," {name:"整租-住宅", id:"1"},
	 * {name:"合租-住宅", id:"2"}, {name:"整租-公寓", id:"3"}, {name:"合租-公寓", id:"4"}]
	 */
	public String rentType;
	/**
	 * 签约项目
	 */
	public String projectName;
	/**
	 * 城区
	 */
	public String district;
	/**
	 * 面积范围
	 */
	public String area;
	/**
	 * 产权面积
	 */
	public String comArea;
	/**
	 * 合同开始日期
	 */
	public String startDate;
	/**
	 * 合同结束日期
	 */
	public String endDate;
	/**
	 * 项目编码
	 */
	public String projectCode;
	/**
	 * 房源编号
	 */
	public String houseId;
	/**
	 * 出租状态：0：未出租,1已出租
	 */
	public String ifRent;
	/**
	 * 合同编号
	 */
	public String contractCode;
	/**
	 * 合同ID
	 */
	public String contractId;
}

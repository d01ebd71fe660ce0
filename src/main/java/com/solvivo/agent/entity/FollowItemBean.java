package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 跟进搜索-搜索结果实体类
 */
public class FollowItemBean implements Serializable {

	// 合同号
	public String contractid;
	// 租赁类型
	public String leasestylestr;
	// 物业地址
	public String address;
	// 出租状态
	public String rentedstatusstr;
	// 委托时间
	public String delegatestartdate;
}

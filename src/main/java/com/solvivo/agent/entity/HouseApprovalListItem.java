package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房源审核列表项实体类
 */
public class HouseApprovalListItem implements Serializable {
	/**
	 * 类型
	 */
	public String reviewtype = "";
	/**
	 * 申请的楼盘名
	 */
	public String projname = "";
	/**
	 * 申请人
	 */
	public String applicant = "";
	/**
	 * 申请时间
	 */
	public String applytime = "";
	/**
	 * 审核状态
	 */
	public String reviewstatus = "";

	/**
	 * 房源id
	 */
	public String houseid = "";

	/**
	 * 申请房源id
	 */
	public String id = "";
}

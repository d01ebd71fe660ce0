package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房源基金
 */
public class HouseFund implements Serializable {

	/**
	 * 基金申请订单号
	 */
	public String orderno;
	/**
	 * 申请时间
	 */
	public String createtime;
	/**
	 * 八字码
	 */
	public String mobilecode;
	/**
	 * 经纪费总额
	 */
	public String brokeragemount;
	/**
	 * 状态说明
	 */
	public String status;
	/**
	 * 0,初始化,1,待审核,2,审核失败,3,放款失败,4,放款成功,5,部分成功
	 */
	public String status_int;
	/**
	 * 楼盘名称
	 */
	public String projname;
	/**
	 * 用户Id
	 */
	public String userid;
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 联系人
	 */
	public String linkman;
}

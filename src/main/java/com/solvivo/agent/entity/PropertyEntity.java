/*
 * Holds one row of the listing list as public strings, with no behaviour.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房源列表实体类
 *
 */
public class PropertyEntity implements Serializable {
	/**
	 * 交易时间
	 */
	public String createtime;
	/**
	 * 状态：0未审核1待上刊2上刊中3待续租4已退租99已撤销
	 */
	public String status;
	/**
	 * Kept next to status as a separate string; nothing in this class keeps the two in step.
	 */
	public String status_int;
	/**
	 * 楼盘
	 */
	public String projname;
	/**
	 * 订单编号
	 */
	public String orderno;
	/**
	 * 地址
	 */
	public String block;
	/**
	 * 房号
	 */
	public String roomnumber;
	/**
	 * 姓名
	 */
	public String username;
	public String linkman;
	/**
	 * 联系电话
	 */
	public String mobilecode;
	/**
	 * 业务员ID
	 */
	public String userid;

}

/*
 * Carries an optimisation reply: result, message, and the lead count, click count, click spend and
 * order count, all as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class OptimizationEntity implements Serializable {

	/**优化结果  **/
	public String result;
	/**信息描述  **/
	public String message;
	/** 线索数量 **/
	public String clicklistingcount;
	/** 点击访问量 **/
	public String allclickcount;
	/** 点击访问金额 **/
	public String allclickmoney;
	/** 包括多个订单 **/
	public String ordercount;


}

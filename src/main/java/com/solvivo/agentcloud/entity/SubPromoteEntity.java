/*
 * Serializable reply to an order submission: result code, user and failure messages, order count
 * and a status flag, all strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class SubPromoteEntity implements Serializable {
	/**
	 * result : 1 成功 message : 订单金额过少，不允许提交 submitresultmsg：失败提示信息
	 * clicklistingstatus：是否点通拉卡拉
	 */

	public String result;
	public String message;
	public String submitresultmsg;
	public String ordercount;
	public String clicklistingstatus;
}

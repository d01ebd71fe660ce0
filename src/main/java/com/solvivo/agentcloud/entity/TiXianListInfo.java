/*
 * Serializable row of a transaction list; status sits outside the doc comment and, like amount, is
 * stored as a String.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TiXianListInfo implements Serializable {

	/**
	 * 流水列表实体类 tradeid:流水号 amount:提现金额 createtime:创建时间 detail:币种
	 */
	private static final long serialVersionUID = 1L;
	public String tradeid;
	public String amount;
	public String createtime;
	public String detail;
	public String status;
}

/*
 * One bookkeeping fee line with title, payer, amount, number and hint.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class FeesItem implements Serializable{
	/**
	 * 记账项目item
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A new item starts with ID "0", a customer payer label, an amount prompt as its hint and
	 * hasdelete true, so it can be deleted.
	 */
	public String ID = "0";
	public String feestitle;
	public String feesfukuan="客户";
	public String feesmoney;
	public String feesnumber;
	public String feeshint = "请输入金额";
	public Boolean hasdelete = true;
}

/*
 * Holds the reply to adding a contract: result, message, trade id and number, and expected
 * commission.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CSAddContractEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String result; //返回码
	public String message;//返回提示（错误信息）
	public String tradeid;//交易编号
	public String tradenumber; //交易流水号
	public String commission; //预计佣金
}

/*
 * Non-serializable holder of a loan calculation's results, code and message, all strings.
 */
package com.solvivo.agent.entity;

/**
 * 计算结果
 * 
 */
public class CalculateResultEntity {
	public String loanmoney;
	public String monthsupply;
	public String code;
	public String repaymoney;
	public String payrate;
	public String msg;

}

/*
 * Carries a loan scheme response as plain strings: result code, message and offer figures.
 */
package com.solvivo.agent.entity;

public class LoanSchemeEntity {
	public String code;

	public String message;

	public String loanlimit;

	public String introduceone;

	public String loanmoney;

	public String servicecharge;

	public String loanrate;

	public String loanrepay;
}

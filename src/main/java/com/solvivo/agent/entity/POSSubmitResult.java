/*
 * Carries the reply to a POS submission: result, message and the POS order id.
 */
package com.solvivo.agent.entity;

public class POSSubmitResult {
	/**
	 * result:1为成功
	 */
	public String result;
	/**
	 * message:请求发送结算回款
	 */
	public String message;
	/**
	 * POSOrderID：请求发起参数
	 */
	public String posorderid;
	
}

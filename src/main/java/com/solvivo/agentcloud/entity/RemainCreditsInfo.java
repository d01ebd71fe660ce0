/*
 * Serializable holder for a remaining-credits query reply, keeping server time, message, credits
 * and donation amount as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 剩余积分信息， 查询积分页面用
 * 
 */

public class RemainCreditsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String servertime;
	public String message;
	public String credits;			//积分
	public String moneyquantity;	//捐助金额
	
	@Override
	public String toString() {
		// Prints all four fields, each labelled, on one line.
		return "servertime:" + servertime + "  message:" + message + "  credits:" + credits + "  moneyquantity:" + moneyquantity;
	}
	
}

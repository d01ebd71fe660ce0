/*
 * A wrapper with a single public FNumber string and nothing else.
 */
package com.solvivo.agentcloud.entity;

public class BillFNumberEntity {

	// 报税结算申请单号
	public String FNumber;
}

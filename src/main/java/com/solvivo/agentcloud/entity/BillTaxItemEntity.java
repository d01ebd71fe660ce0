/*
 * Pairs a taxable item's code with its name, both kept as strings.
 */
package com.solvivo.agentcloud.entity;

public class BillTaxItemEntity {
	public String ItemCode; // 项目编号
	public String ItemName; // 项目名称
}

/*
 * One taxable item, given as a code string and a name string.
 */
package com.solvivo.agent.entity;

public class BillTaxItemEntity {
	public String ItemCode;
	public String ItemName;
}

/*
 * Holder for a single taxpayer identification number string, FNumber.
 */
package com.solvivo.agent.entity;

public class BillFNumberEntity {
	/**
	 * 税识率号
	 */
	public String FNumber;
}

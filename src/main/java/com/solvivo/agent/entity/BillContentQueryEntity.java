/*
 * Reply holding an int code, a message and a list of taxable items.
 */
package com.solvivo.agent.entity;

import java.util.ArrayList;

public class BillContentQueryEntity {
	public int Code;
	public String Message;
	public ArrayList<BillTaxItemEntity> TaxableItems;
}

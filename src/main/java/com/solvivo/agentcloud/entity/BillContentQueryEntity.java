/*
 * Bill content query reply with Code, Message and the list of taxable items.
 */
package com.solvivo.agentcloud.entity;

import java.util.ArrayList;

public class BillContentQueryEntity {

	public int Code; // 返回结果1 成功 0 失败
	public String Message; // Message：返回信息

	public ArrayList<BillTaxItemEntity> TaxableItems;

}

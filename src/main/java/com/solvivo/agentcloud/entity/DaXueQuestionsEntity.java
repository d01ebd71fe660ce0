/*
 * Serializable item of eight string fields, amount, price and discount included, so any arithmetic
 * needs parsing first.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class DaXueQuestionsEntity implements Serializable {
	public String title;
	public String orderid;
	public String description;
	public String amount;
	public String realprice;
	public String discount;
	public String bid;// 抢答顺序
	public String productid;
}

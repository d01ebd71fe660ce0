/*
 * Holds one order's time, contract and trade codes, status, service type, amount and product
 * detail, all as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MyOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	public String createtime;
	public String econtractcode;
	public String status;
	public String tradecode;
	public String servicetype;
	public String tradeamount;
	public String productdetail;
}

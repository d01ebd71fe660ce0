/*
 * Holds one transaction line: order number, amount, trade type and creation time, all as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	public String orderno;
	public String tradeamount;
	public String tradetype;
	public String createtime;
}

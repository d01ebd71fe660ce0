/*
 * Holds one order line: order number, amount, trade type and time as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String orderno;
	public String tradeamount;
	public String tradetype;
	public String createtime;
}

/*
 * Serializable list entry holding name, price, address and distence values, all as public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XQListInfo implements Serializable {

	private static final long serialVersionUID = 1842820656790248058L;
	public String name;
	public String price;
	public String address;
	public String distence;
}

/*
 * Reply for a product check or order, carrying status, codes and order identifiers as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CanBuyProductEntity implements Serializable{

	public String result;
	public String orderid;
	public String message;
	public String code;
	public String returncode;
	public String tradecode;
	public String runo;
	public String status;
}

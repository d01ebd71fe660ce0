/*
 * Wraps a code and message around an OrderDataEntity payload, plus payment amounts and a pay
 * channel stored as text. The payload can be read through the field or the accessor.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable{

	public String code;
	public OrderDataEntity data;
	public String message;
	public String dueAmount;
	public String transactionAmount;
	public String customerOrderRuno;
	public String fbFromCustomerId;
	public String fbDeductAmount;
	public String payChannel;
	public String redpackDeductAmount;
	public OrderDataEntity getData() {
		return data;
	}
	public void setData(OrderDataEntity data) {
		this.data = data;
	}
	
	
	
}

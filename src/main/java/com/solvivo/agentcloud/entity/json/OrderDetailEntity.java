package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of OrderDetailEntity, with the fields its users read and write. */
public class OrderDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Null until set; check it before reading the item, even when code is filled in.
	 */
	private OrderDetailItemEntity data;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public OrderDetailItemEntity getData() {
		return data;
	}

	public void setData(OrderDetailItemEntity data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

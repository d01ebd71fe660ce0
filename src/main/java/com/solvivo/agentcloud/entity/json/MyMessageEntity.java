package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MyMessageEntity, with the fields its users read and write. */
public class MyMessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String data;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

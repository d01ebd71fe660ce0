package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MatchingCompanyEntity, with the fields its users read and write. */
public class MatchingCompanyEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String data;
	private String message;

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

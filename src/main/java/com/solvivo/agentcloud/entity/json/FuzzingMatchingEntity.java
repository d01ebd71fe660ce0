package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of FuzzingMatchingEntity, with the fields its users read and write. */
public class FuzzingMatchingEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MyApplyDetailsEntity, with the fields its users read and write. */
public class MyApplyDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds only a message; there is no code or data field.
	 */
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

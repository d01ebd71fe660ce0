package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of EditRemarkEntity, with the fields its users read and write. */
public class EditRemarkEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * status is a String, so compare it with equals, not ==.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}

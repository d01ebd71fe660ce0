package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of DirectPaymentEntity (the server's JSON answer), with the fields its users read and write. */
public class DirectPaymentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	/**
	 * Typed as the separate class DirectPaymentDataEntity rather than as a nested DataBean.
	 */
	private DirectPaymentDataEntity data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DirectPaymentDataEntity getData() {
		return data;
	}

	public void setData(DirectPaymentDataEntity data) {
		this.data = data;
	}
}

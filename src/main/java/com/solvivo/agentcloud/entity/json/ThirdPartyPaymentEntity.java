package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of ThirdPartyPaymentEntity (the server's JSON answer), with the fields its users read and write. */
public class ThirdPartyPaymentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private ThirdPartyPaymentDataEntity data;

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

	public ThirdPartyPaymentDataEntity getData() {
		return data;
	}

	public void setData(ThirdPartyPaymentDataEntity data) {
		this.data = data;
	}
}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of DistributionAgentDetailEntity, with the fields its users read and write. */
public class DistributionAgentDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String total;
	private String data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of RedpacketListEntity, with the fields its users read and write. */
public class RedpacketListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String code;
	public String total;
	public String message;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of BrokerDetailRootEntity, with the fields its users read and write. */
public class BrokerDetailRootEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Null until set; callers reach totalCount and the list only through this object.
	 */
	private BrokerDetailListEntity data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BrokerDetailListEntity getData() {
		return data;
	}

	public void setData(BrokerDetailListEntity data) {
		this.data = data;
	}

}

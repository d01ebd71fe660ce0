package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of OperationRootEntity, with the fields its users read and write. */
public class OperationRootEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code and total are public with no accessors, unlike data, which goes through getData and
	 * setData.
	 */
	public String code;
	public String total;
	private List<OperationDetailEntity> data;

	public List<OperationDetailEntity> getData() {
		return data;
	}

	public void setData(List<OperationDetailEntity> data) {
		this.data = data;
	}

}

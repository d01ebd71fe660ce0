package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of CustomerRecommendEntity, with the fields its users read and write. */
public class CustomerRecommendEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * result is a primitive and reads 0 when never set; data stays null until setData.
	 */
	private int result;
	private CustomerRecommendDataEntity data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public CustomerRecommendDataEntity getData() {
		return data;
	}

	public void setData(CustomerRecommendDataEntity data) {
		this.data = data;
	}

}

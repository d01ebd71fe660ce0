package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of HousePromotionRecordEntity, with the fields its users read and write. */
public class HousePromotionRecordEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String haswirelesshouse;
	public String result;
	public String message;
	/**
	 * The total is kept as text. Callers that parse it must handle null or non-numeric values.
	 */
	private String allcount;

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

}

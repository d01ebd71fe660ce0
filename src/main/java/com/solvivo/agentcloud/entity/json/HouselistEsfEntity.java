/*
 * Holds a listing reply: code, message, a list of HouselistEsfDataList rows and a total count.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of HouselistEsfEntity, with the fields its users read and write. */
public class HouselistEsfEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private List<HouselistEsfDataList> data;
	/**
	 * The total is a String, so it must be parsed before any arithmetic, and it is not derived
	 * from data's size.
	 */
	private String totalCount;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<HouselistEsfDataList> getData() {
		return data;
	}

	public void setData(List<HouselistEsfDataList> data) {
		this.data = data;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

/*
 * Models a reply that lists the user's applications: code and message, then a DataBean with an int
 * total and a list of MyApplylistDataEntity rows.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of MyApplyEntity (the server's JSON answer), with the fields its users read and write. */
public class MyApplyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private DataBean data;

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

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Two levels are both named data: the outer getData returns this bean, and this bean's own
	 * getData returns the rows.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The total is an int that reads 0 when unset, kept apart from the list's size.
		 */
		private int totalCount;
		private List<MyApplylistDataEntity> data;

		public int getTotalCount() {
			return totalCount;
		}

		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
		}

		public List<MyApplylistDataEntity> getData() {
			return data;
		}

		public void setData(List<MyApplylistDataEntity> data) {
			this.data = data;
		}
	}
}

/*
 * Models a recharge reply: code and message, then a DataBean that holds a success flag and a
 * FBrechargeResultsEntity of results.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of FBRechargeEntity (the server's JSON answer), with the fields its users read and write. */
public class FBRechargeEntity implements Serializable {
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

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * issuccess is a String, not a boolean, so any test on it has to compare its text.
		 */
		private String issuccess;
		/**
		 * results stays null until set, whatever issuccess holds.
		 */
		private FBrechargeResultsEntity results;

		public String getIssuccess() {
			return issuccess;
		}

		public void setIssuccess(String issuccess) {
			this.issuccess = issuccess;
		}

		public FBrechargeResultsEntity getResults() {
			return results;
		}

		public void setResults(FBrechargeResultsEntity results) {
			this.results = results;
		}
	}
}

/*
 * Models a company match reply: code and message, with data holding one DataBean of credit code,
 * presenter and telephone strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MatchingCompanyEntity (the server's JSON answer), with the fields its users read and write. */
public class MatchingCompanyEntity implements Serializable {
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
	 * Holds one matched record rather than a list, unlike FuzzingMatchingEntity, whose data is a
	 * list of name and ID pairs.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * All three values stay strings with no format checks, and each is null until set.
		 */
		private String creditCode;
		private String presenter;
		private String telephone;

		public String getCreditCode() {
			return creditCode;
		}

		public void setCreditCode(String creditCode) {
			this.creditCode = creditCode;
		}

		public String getPresenter() {
			return presenter;
		}

		public void setPresenter(String presenter) {
			this.presenter = presenter;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
	}
}

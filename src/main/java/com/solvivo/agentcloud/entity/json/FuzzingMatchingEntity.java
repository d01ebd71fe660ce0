/*
 * Models a fuzzy company search reply: code and message, then a list of FuzzingMatchingCompany
 * entries, each a company name and an ID.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of FuzzingMatchingEntity (the server's JSON answer), with the fields its users read and write. */
public class FuzzingMatchingEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private List<FuzzingMatchingCompany> data;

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

	public List<FuzzingMatchingCompany> getData() {
		return data;
	}

	public void setData(List<FuzzingMatchingCompany> data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable, so list elements can be made on their own and serialized
	 * with the outer reply.
	 */
	public static class FuzzingMatchingCompany implements Serializable {
		private static final long serialVersionUID = 1L;
		private String companyName;
		/**
		 * The field is named ID, so its accessors are getID and setID rather than getId.
		 */
		private String ID;

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}
	}
}

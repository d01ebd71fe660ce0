/*
 * Models a reply with the user's profile: code and message, then a DataBean of fifteen fields on
 * logo, authentication type and name, city, registration date and phone, display name and mobile,
 * phone edit type, company, department and area. Both types are Serializable, and every accessor
 * only stores or returns its field.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MyMessageEntity (the server's JSON answer), with the fields its users read and write. */
public class MyMessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	/**
	 * data stays null until set, so readers of getData must handle a missing body.
	 */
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
	 * Static nested, so it can be instantiated without a MyMessageEntity and serialized as part of
	 * it.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String logo;
		/**
		 * authType and userPhoneEditType are the two int fields: both read 0 when never set, and
		 * this class defines no meaning for their values.
		 */
		private int authType;
		private String authName;
		private String city;
		/**
		 * registerDate is text, and nothing here parses or checks it.
		 */
		private String registerDate;
		private String passportName;
		/**
		 * registerPhone and displayMobile are separate fields, and this class does not derive one
		 * from the other.
		 */
		private String registerPhone;
		private String showName;
		private String displayMobile;
		private int userPhoneEditType;
		/**
		 * deptCompanyName, companyName and deptName are three independent strings with no link
		 * kept between them.
		 */
		private String deptCompanyName;
		private String companyName;
		private String districtComArea;
		private String authCartNo;
		private String deptName;

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public int getAuthType() {
			return authType;
		}

		public void setAuthType(int authType) {
			this.authType = authType;
		}

		public String getAuthName() {
			return authName;
		}

		public void setAuthName(String authName) {
			this.authName = authName;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getRegisterDate() {
			return registerDate;
		}

		public void setRegisterDate(String registerDate) {
			this.registerDate = registerDate;
		}

		public String getPassportName() {
			return passportName;
		}

		public void setPassportName(String passportName) {
			this.passportName = passportName;
		}

		public String getRegisterPhone() {
			return registerPhone;
		}

		public void setRegisterPhone(String registerPhone) {
			this.registerPhone = registerPhone;
		}

		public String getShowName() {
			return showName;
		}

		public void setShowName(String showName) {
			this.showName = showName;
		}

		public String getDisplayMobile() {
			return displayMobile;
		}

		public void setDisplayMobile(String displayMobile) {
			this.displayMobile = displayMobile;
		}

		public int getUserPhoneEditType() {
			return userPhoneEditType;
		}

		public void setUserPhoneEditType(int userPhoneEditType) {
			this.userPhoneEditType = userPhoneEditType;
		}

		public String getDeptCompanyName() {
			return deptCompanyName;
		}

		public void setDeptCompanyName(String deptCompanyName) {
			this.deptCompanyName = deptCompanyName;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getDistrictComArea() {
			return districtComArea;
		}

		public void setDistrictComArea(String districtComArea) {
			this.districtComArea = districtComArea;
		}

		public String getAuthCartNo() {
			return authCartNo;
		}

		public void setAuthCartNo(String authCartNo) {
			this.authCartNo = authCartNo;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}
	}
}

/*
 * Models a company profile reply: a code and message at the top, and under data a DataBean of
 * fifteen fields covering logo, certification state, names, contacts, location and licence
 * details. The outer and inner types are both Serializable, so the whole tree can be serialized as
 * one object. Every accessor only stores or returns its field.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of CompanyInfoEntity (the server's JSON answer), with the fields its users read and write. */
public class CompanyInfoEntity implements Serializable {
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
	 * Static nested class, so it can be instantiated on its own without a CompanyInfoEntity.
	 */
	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String logo;
		/**
		 * The only int field here: it reads 0 when never set, which cannot be told apart from a
		 * stored 0.
		 */
		private int certificationStatus;
		private String companyName;
		private String cityName;
		/**
		 * activeTime is kept as text, and no date parsing or validation happens here.
		 */
		private String activeTime;
		private String passportName;
		/**
		 * Two phone fields, passportTelephone and telephone, are kept apart, and nothing here ties
		 * them together.
		 */
		private String passportTelephone;
		private String contactPerson;
		private String telephone;
		private String deptSimpleName;
		/**
		 * district, businessArea and companyAddress are independent strings that this class does
		 * not combine into one address.
		 */
		private String district;
		private String businessArea;
		private String companyAddress;
		private String businessLicenceCode;
		private String legalPerson;

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public int getCertificationStatus() {
			return certificationStatus;
		}

		public void setCertificationStatus(int certificationStatus) {
			this.certificationStatus = certificationStatus;
		}

		public String getCompanyName() {
			return companyName;
		}

		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getActiveTime() {
			return activeTime;
		}

		public void setActiveTime(String activeTime) {
			this.activeTime = activeTime;
		}

		public String getPassportName() {
			return passportName;
		}

		public void setPassportName(String passportName) {
			this.passportName = passportName;
		}

		public String getPassportTelephone() {
			return passportTelephone;
		}

		public void setPassportTelephone(String passportTelephone) {
			this.passportTelephone = passportTelephone;
		}

		public String getContactPerson() {
			return contactPerson;
		}

		public void setContactPerson(String contactPerson) {
			this.contactPerson = contactPerson;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}

		public String getDeptSimpleName() {
			return deptSimpleName;
		}

		public void setDeptSimpleName(String deptSimpleName) {
			this.deptSimpleName = deptSimpleName;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getBusinessArea() {
			return businessArea;
		}

		public void setBusinessArea(String businessArea) {
			this.businessArea = businessArea;
		}

		public String getCompanyAddress() {
			return companyAddress;
		}

		public void setCompanyAddress(String companyAddress) {
			this.companyAddress = companyAddress;
		}

		public String getBusinessLicenceCode() {
			return businessLicenceCode;
		}

		public void setBusinessLicenceCode(String businessLicenceCode) {
			this.businessLicenceCode = businessLicenceCode;
		}

		public String getLegalPerson() {
			return legalPerson;
		}

		public void setLegalPerson(String legalPerson) {
			this.legalPerson = legalPerson;
		}
	}
}

/*
 * Models a company verification reply: code and message, then a DataBean with a status number,
 * company and legal person names, a licence code, contact details, city fields and a list of
 * qualification pictures, each picture a type and url pair. All three types are static nested and
 * Serializable, so one object graph carries the whole reply.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of HaveConfirmCompanyInfoEntity (the server's JSON answer), with the fields its users read and write. */
public class HaveConfirmCompanyInfoEntity implements Serializable {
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
		 * status is an int that reads 0 when unset, and this class defines no meaning for its
		 * values.
		 */
		private int status;
		private String name;
		private String enterpriseLegalPersonName;
		private String businessLicenceCode;
		private String contactName;
		private String contactTelephone;
		/**
		 * city and cityName are two separate strings, and setting one does not change the other.
		 */
		private String city;
		private String cityName;
		/**
		 * The picture list stays null until set, and getQualCompanyPictureList returns that same
		 * list, not a copy, so edits through it change this bean.
		 */
		private List<QualCompanyPictureListBean> qualCompanyPictureList;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getEnterpriseLegalPersonName() {
			return enterpriseLegalPersonName;
		}

		public void setEnterpriseLegalPersonName(String enterpriseLegalPersonName) {
			this.enterpriseLegalPersonName = enterpriseLegalPersonName;
		}

		public String getBusinessLicenceCode() {
			return businessLicenceCode;
		}

		public void setBusinessLicenceCode(String businessLicenceCode) {
			this.businessLicenceCode = businessLicenceCode;
		}

		public String getContactName() {
			return contactName;
		}

		public void setContactName(String contactName) {
			this.contactName = contactName;
		}

		public String getContactTelephone() {
			return contactTelephone;
		}

		public void setContactTelephone(String contactTelephone) {
			this.contactTelephone = contactTelephone;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public List<QualCompanyPictureListBean> getQualCompanyPictureList() {
			return qualCompanyPictureList;
		}

		public void setQualCompanyPictureList(List<QualCompanyPictureListBean> qualCompanyPictureList) {
			this.qualCompanyPictureList = qualCompanyPictureList;
		}

		public static class QualCompanyPictureListBean implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * type is a String here, whereas the picture bean in HaveConfirmPersonInfoEntity keeps
			 * its type as an int.
			 */
			private String type;
			private String url;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}

/*
 * Models a personal verification reply: code and message, then a DataBean with real name, identity
 * number, city and a list of identity pictures, each a numeric type and a url.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of HaveConfirmPersonInfoEntity (the server's JSON answer), with the fields its users read and write. */
public class HaveConfirmPersonInfoEntity implements Serializable {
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
		private String realName;
		private String identityNumber;
		private String city;
		/**
		 * Null until set, and the getter hands out the stored list itself, so edits made through
		 * it change this bean.
		 */
		private List<QualIndivdualPicturesBean> qualIndivdualPictures;

		public String getRealName() {
			return realName;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}

		public String getIdentityNumber() {
			return identityNumber;
		}

		public void setIdentityNumber(String identityNumber) {
			this.identityNumber = identityNumber;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public List<QualIndivdualPicturesBean> getQualIndivdualPictures() {
			return qualIndivdualPictures;
		}

		public void setQualIndivdualPictures(List<QualIndivdualPicturesBean> qualIndivdualPictures) {
			this.qualIndivdualPictures = qualIndivdualPictures;
		}

		/**
		 * Nested two levels deep as static classes, so it can be instantiated without its
		 * enclosing objects.
		 */
		public static class QualIndivdualPicturesBean implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * An int type that reads 0 when unset, unlike the String type of the company picture
			 * bean.
			 */
			private int type;
			private String url;

			public int getType() {
				return type;
			}

			public void setType(int type) {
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

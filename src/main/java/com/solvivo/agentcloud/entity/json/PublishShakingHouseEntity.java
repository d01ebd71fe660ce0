package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of PublishShakingHouseEntity (the server's JSON answer), with the fields its users read and write. */
public class PublishShakingHouseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private String content;
	private String customerId;
	private int mediatype;
	private String newCode;
	private String passportId;
	private String passportName;
	private String projname;
	private List<MideasBean> mideas;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public int getMediatype() {
		return mediatype;
	}

	public void setMediatype(int mediatype) {
		this.mediatype = mediatype;
	}

	public String getNewCode() {
		return newCode;
	}

	public void setNewCode(String newCode) {
		this.newCode = newCode;
	}

	public String getPassportId() {
		return passportId;
	}

	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}

	public String getPassportName() {
		return passportName;
	}

	public void setPassportName(String passportName) {
		this.passportName = passportName;
	}

	public String getProjname() {
		return projname;
	}

	public void setProjname(String projname) {
		this.projname = projname;
	}

	public List<MideasBean> getMideas() {
		return mideas;
	}

	public void setMideas(List<MideasBean> mideas) {
		this.mideas = mideas;
	}

	public static class MideasBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int mediaType;
		private String size;
		private int sort;
		private String url;
		private String XSize;
		private String YSize;

		public int getMediaType() {
			return mediaType;
		}

		public void setMediaType(int mediaType) {
			this.mediaType = mediaType;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getXSize() {
			return XSize;
		}

		public void setXSize(String XSize) {
			this.XSize = XSize;
		}

		public String getYSize() {
			return YSize;
		}

		public void setYSize(String YSize) {
			this.YSize = YSize;
		}
	}
}

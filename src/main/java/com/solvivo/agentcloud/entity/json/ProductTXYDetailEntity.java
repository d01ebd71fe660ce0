package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of ProductTXYDetailEntity (the server's JSON answer), with the fields its users read and write. */
public class ProductTXYDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private String beginDate;
	private String productIntroduce;
	private String minPrice;
	private String productName;
	private String productDescription;
	private String endDate;
	private List<VersionsBean> versions;
	private String packageName;
	private String advancedPackageName;
	private List<VersionsBean> advancedPackageList;
	private String advancedBeginDate;
	private String advancedEndDate;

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

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getProductIntroduce() {
		return productIntroduce;
	}

	public void setProductIntroduce(String productIntroduce) {
		this.productIntroduce = productIntroduce;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<VersionsBean> getVersions() {
		return versions;
	}

	public void setVersions(List<VersionsBean> versions) {
		this.versions = versions;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAdvancedPackageName() {
		return advancedPackageName;
	}

	public void setAdvancedPackageName(String advancedPackageName) {
		this.advancedPackageName = advancedPackageName;
	}

	public List<VersionsBean> getAdvancedPackageList() {
		return advancedPackageList;
	}

	public void setAdvancedPackageList(List<VersionsBean> advancedPackageList) {
		this.advancedPackageList = advancedPackageList;
	}

	public String getAdvancedBeginDate() {
		return advancedBeginDate;
	}

	public void setAdvancedBeginDate(String advancedBeginDate) {
		this.advancedBeginDate = advancedBeginDate;
	}

	public String getAdvancedEndDate() {
		return advancedEndDate;
	}

	public void setAdvancedEndDate(String advancedEndDate) {
		this.advancedEndDate = advancedEndDate;
	}

	public static class VersionsBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String version;
		private String price;
		private String serviceDayNum;
		private String packageID;
		private String perMonthClueNum;
		private String clueNum;
		private String description;
		private String isAdvanced;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getServiceDayNum() {
			return serviceDayNum;
		}

		public void setServiceDayNum(String serviceDayNum) {
			this.serviceDayNum = serviceDayNum;
		}

		public String getPackageID() {
			return packageID;
		}

		public void setPackageID(String packageID) {
			this.packageID = packageID;
		}

		public String getPerMonthClueNum() {
			return perMonthClueNum;
		}

		public void setPerMonthClueNum(String perMonthClueNum) {
			this.perMonthClueNum = perMonthClueNum;
		}

		public String getClueNum() {
			return clueNum;
		}

		public void setClueNum(String clueNum) {
			this.clueNum = clueNum;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getIsAdvanced() {
			return isAdvanced;
		}

		public void setIsAdvanced(String isAdvanced) {
			this.isAdvanced = isAdvanced;
		}
	}
}

package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of ProductTXYDetailEntity, with the fields its users read and write. */
public class ProductTXYDetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String beginDate;
	private String productIntroduce;
	private String minPrice;
	private String productName;
	private String productDescription;
	private String endDate;
	private String versions;
	private String message;
	private String packageName;
	private String advancedPackageName;
	private String advancedPackageList;
	private String advancedBeginDate;
	private String advancedEndDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getAdvancedPackageList() {
		return advancedPackageList;
	}

	public void setAdvancedPackageList(String advancedPackageList) {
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

}

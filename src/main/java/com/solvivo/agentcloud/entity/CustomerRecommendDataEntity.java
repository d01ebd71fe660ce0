/*
 * Gson-mapped response wrapper holding account status fields and a list of recommendation details.
 * Annotations map capitalized JSON keys onto lowercase-led fields, and the getters and setters
 * only read and write those same public fields.
 */
package com.solvivo.agentcloud.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomerRecommendDataEntity {
	@SerializedName("ClueRemark")
	public String clueRemark;
	@SerializedName("IsBuy")
	public int isBuy;
	/**
	 * With no annotation, Gson matches this field by its own name, AgentPhone, under its default
	 * naming policy.
	 */
	public String AgentPhone;
	@SerializedName("RenewCaution")
	public String renewCaution;// 到期前多少天在app首页提示
	@SerializedName("IsExpired")
	public int isExpired;// 是否到期0:否1:是
	@SerializedName("ExpiredAlarms")
	public String expiredAlarms;// 到期提醒语

	/**
	 * Stays null rather than empty when the response has no Data key, so callers must check before
	 * iterating.
	 */
	@SerializedName("Data")
	public ArrayList<CustomerRecommendDetailEntity> data;

	/**
	 * Like AgentPhone, these two are matched by their exact field names because they carry no
	 * annotation.
	 */
	public String ProductName;
	public String LogoUrl;

	public String getClueRemark() {
		return clueRemark;
	}

	public void setClueRemark(String clueRemark) {
		this.clueRemark = clueRemark;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public String getRenewCaution() {
		return renewCaution;
	}

	public void setRenewCaution(String renewCaution) {
		this.renewCaution = renewCaution;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public String getExpiredAlarms() {
		return expiredAlarms;
	}

	public void setExpiredAlarms(String expiredAlarms) {
		this.expiredAlarms = expiredAlarms;
	}

	public ArrayList<CustomerRecommendDetailEntity> getData() {
		return data;
	}

	public void setData(ArrayList<CustomerRecommendDetailEntity> data) {
		this.data = data;
	}

	public String getAgentPhone() {
		return AgentPhone;
	}

	public void setAgentPhone(String agentPhone) {
		AgentPhone = agentPhone;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}
 
	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
}

/*
 * Gson-mapped, serializable record for one entry of the recommendation list, covering the clue,
 * the house it concerns, the enquirer and follow-up state. Each field carries a SerializedName, so
 * Java field names can change without altering the JSON keys, and the getters and setters only
 * read and write those same public fields. Some flags are ints and others strings, so callers
 * compare ints with numbers and string flags with text.
 */
package com.solvivo.agentcloud.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields changes it for any stored serialized copy.
 */
public class CustomerRecommendDetailEntity implements Serializable {

	@SerializedName("ClueID")
	public String clueId;
	/**
	 * Int flags such as this one, isCanIM, rentOrBuy and isEffective become 0 when their key is
	 * missing from the JSON, which looks the same as an explicit 0.
	 */
	@SerializedName("IsCanPhone")
	public int isCanPhone;
	@SerializedName("IsCanIM")
	public int isCanIM;
	/**
	 * The Java name is capitalized, but the annotation still fixes the JSON key, so Gson treats it
	 * like the lowercase-led fields.
	 */
	@SerializedName("ClueSource")
	public int ClueSource;
	@SerializedName("ClueSourceName")
	public String ClueSourceName;
	@SerializedName("ConsultingContent")
	public String ConsultingContent;
	@SerializedName("ProName")
	public String ProName;
	@SerializedName("Newcode")
	public String Newcode;
	@SerializedName("HouseTitle")
	public String HouseTitle;
	@SerializedName("HouseDetailUrl")
	public String HouseDetailUrl;
	@SerializedName("ConsultingType")
	public String ConsultingType;

	@SerializedName("RentOrBuy")
	public int rentOrBuy;
	@SerializedName("CommercialDistrict")
	public String commercialDistrict;
	@SerializedName("Community")
	public String community;
	@SerializedName("HouseType")
	public String houseType;
	/**
	 * Price is carried as text, so any numeric sort or comparison needs parsing first.
	 */
	@SerializedName("Price")
	public String price;
	@SerializedName("IsEffective")
	public int isEffective;
	@SerializedName("IsPresentedName")
	public String IsPresentedName;
	@SerializedName("Dispense")
	public String dispense;
	@SerializedName("PassportUserName")
	public String passportUserName;
	@SerializedName("PassportID")
	public String passportID;
	@SerializedName("IMUserName")
	public String imUserName;
	@SerializedName("IsAddCustomer")
	public String isAddCustomer;// IsAddCustomer 0 弹出签收界面 1不需要

	/**
	 * These contact, state and reason fields are strings, so an absent key leaves null rather than
	 * a default value.
	 */
	@SerializedName("IsContact")
	public String isContact;
	@SerializedName("IsConnected")
	public String isConnected;
	@SerializedName("CustomerState")
	public String customerState;
	@SerializedName("ReasonType")
	public String reasonType;
	@SerializedName("ReasonOther")
	public String reasonOther;

	public String getIsPresentedName() {
		return IsPresentedName;
	}

	public void setIsPresentedName(String isPresentedName) {

		IsPresentedName = isPresentedName;
	}

	public int getClueSource() {
		return ClueSource;
	}

	public void setClueSource(int clueSource) {
		ClueSource = clueSource;
	}

	public String getClueSourceName() {
		return ClueSourceName;
	}

	public void setClueSourceName(String clueSourceName) {
		ClueSourceName = clueSourceName;
	}

	public String getConsultingContent() {
		return ConsultingContent;
	}

	public void setConsultingContent(String consultingContent) {
		ConsultingContent = consultingContent;
	}

	public String getProName() {
		return ProName;
	}

	public void setProName(String proName) {
		ProName = proName;
	}

	public String getNewcode() {
		return Newcode;
	}

	public void setNewcode(String newcode) {
		Newcode = newcode;
	}

	public String getHouseTitle() {
		return HouseTitle;
	}

	public void setHouseTitle(String houseTitle) {
		HouseTitle = houseTitle;
	}

	public String getHouseDetailUrl() {
		return HouseDetailUrl;
	}

	public void setHouseDetailUrl(String houseDetailUrl) {
		HouseDetailUrl = houseDetailUrl;
	}

	public String getConsultingType() {
		return ConsultingType;
	}

	public void setConsultingType(String consultingType) {
		ConsultingType = consultingType;
	}

	public int getIsCanPhone() {
		return isCanPhone;
	}

	public void setIsCanPhone(int isCanPhone) {
		this.isCanPhone = isCanPhone;
	}

	/**
	 * The accessor pair is spelled IsCanIm while the field and JSON key use IsCanIM, so
	 * bean-introspecting code sees a property named isCanIm.
	 */
	public int getIsCanIm() {
		return isCanIM;
	}

	public void setIsCanIm(int isCanIm) {
		isCanIM = isCanIm;
	}

	public String getClueId() {
		return clueId;
	}

	public void setClueId(String clueId) {
		this.clueId = clueId;
	}

	public String getReasonOther() {
		return reasonOther;
	}

	public void setReasonOther(String reasonOther) {
		this.reasonOther = reasonOther;
	}

	public String getReasonType() {
		return reasonType;
	}

	public void setReasonType(String reasonType) {
		this.reasonType = reasonType;
	}

	public String getCustomerState() {
		return customerState;
	}

	public void setCustomerState(String customerState) {
		this.customerState = customerState;
	}

	public String getImUserName() {
		return imUserName;
	}

	public void setImUserName(String imUserName) {
		this.imUserName = imUserName;
	}

	public int getRentOrBuy() {
		return rentOrBuy;
	}

	public void setRentOrBuy(int rentOrBuy) {
		this.rentOrBuy = rentOrBuy;
	}

	public String getCommercialDistrict() {
		return commercialDistrict;
	}

	public void setCommercialDistrict(String commercialDistrict) {
		this.commercialDistrict = commercialDistrict;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getIsEffective() {
		return isEffective;
	}

	public void setIsEffective(int isEffective) {
		this.isEffective = isEffective;
	}

	public String getDispense() {
		return dispense;
	}

	public void setDispense(String dispense) {
		this.dispense = dispense;
	}

	public String getPassportUserName() {
		return passportUserName;
	}

	public void setPassportUserName(String passportUserName) {
		this.passportUserName = passportUserName;
	}

	public String getPassportID() {
		return passportID;
	}

	public void setPassportID(String passportID) {
		this.passportID = passportID;
	}

	public String getIsAddCustomer() {
		return isAddCustomer;
	}

	public void setIsAddCustomer(String isAddCustomer) {
		this.isAddCustomer = isAddCustomer;
	}

	public String getIsContact() {
		return isContact;
	}

	public void setIsContact(String isContact) {
		this.isContact = isContact;
	}

	public String getIsConnected() {
		return isConnected;
	}

	public void setIsConnected(String isConnected) {
		this.isConnected = isConnected;
	}

}

/*
 * Broker profile kept in private fields behind plain getter and setter pairs, plus a public
 * isSelected flag that callers set directly. Every setter stores its argument unchanged and every
 * getter returns the stored value, with no checks or conversions. The int fields therefore read 0
 * and the String fields read null until they are set. No serialVersionUID is declared, so the JVM
 * derives one from the class shape, and adding or removing fields changes it.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BrokerDetailEntity implements Serializable{

	private int activeStatus;
	private int bcid;
	private int certifiedStatus;
	private int deptID;
	private String deptName;
	private int loginStatus;
	private String mobile;
	private int passportID;
	private String realName;
	private int userID;
	private int userStatus;
	private int userType;
	/**
	 * price starts as the string "0" rather than null, so getPrice returns "0" until setPrice is
	 * called, and setPrice(null) replaces it with null.
	 */
	private String price = "0";
	/**
	 * isSelected has no accessor and starts false; it is read and written as a public field.
	 */
	public boolean isSelected = false;

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}
	public int getActiveStatus() {
		return activeStatus;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}
	public int getBcid() {
		return bcid;
	}

	public void setCertifiedStatus(int certifiedStatus) {
		this.certifiedStatus = certifiedStatus;
	}
	public int getCertifiedStatus() {
		return certifiedStatus;
	}

	public void setDeptID(int deptID) {
		this.deptID = deptID;
	}
	public int getDeptID() {
		return deptID;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptName() {
		return deptName;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
	public int getLoginStatus() {
		return loginStatus;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}

	public void setPassportID(int passportID) {
		this.passportID = passportID;
	}
	public int getPassportID() {
		return passportID;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getRealName() {
		return realName;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getUserID() {
		return userID;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}
	public int getUserStatus() {
		return userStatus;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getUserType() {
		return userType;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
}

/*
 * Plain serializable data holder for one house record: every field is a public String with no
 * logic, defaults or validation, so any field may be null until a caller sets it, and numeric or
 * yes/no values stay as text. Code that reads it must do its own parsing and null checks.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseDetailInfo implements Serializable {
	/**
	 * result is a String here, unlike the int result in LeaseHouseDetail, so status checks must
	 * compare text.
	 */
	public String result;
	public String area;
	public String mortgagestatus;
	public String purpose;
	public String schoolname;
	public String isschdistrihouse;
	public String iselevator;
	public String haveelectrical;
	public String uniquehouse;
	public String hsalereason;

	public String message;
	public String keyusername;
	public String livestatus;
	public String fitment;
	public String certifitime;
	public String houseselfacessment;
	public String houseproperty;
	public String lookhousetype;
	public String taxtype;
	public String ownername;
	public String lookbegintime;
	public String lookendtime;
	public String paytype;
	public String createtime;
	public String insertuserrealname;
	public String insertuserphone;
	public String keyuserphone;
	public String uniquerenname;
	public String uniquerenphone;
	public String shikanusername;
	public String shikanuserphone;
	public String protectuserrealname;
	public String protectuserphone;
	public String looktimedate;
	public String looktimefrom;
	public String looktimeto;
	public String propertytype;
	public String sourcename;
	public String initsource;

}

/*
 * Serializable customer record whose values, identifier included, are all public String fields.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerReset implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Here _id is a String, while Chat uses a long for its _id.
	 */
	public String _id;
	
	public String clientId;
	public String chatCustommerName;
	public String mobile;
	public String sex;
	public String minHousePrice;
	public String maxHousePrice;
	public String propertyType;
	public String room;
	public String hall;
	public String toilet;
	public String floor;
	public String status;
	public String note;
	public String comments;
	/**
	 * cStatus sits next to status as a separate field; nothing in this class ties the two
	 * together.
	 */
	public String cStatus;
	public String messageID;
	public String createTime;
	public String isBackup;
	public String name;
	public String addUserid;
	public String verifyTime;
	/**
	 * str1 to str5 are generic slots that nothing in this class gives a meaning to.
	 */
	public String str1;
	public String str2;
	public String str3;
	public String str4;
	public String str5;

}

/*
 * Holds one customer record as public, mutable fields that callers fill either directly or through
 * the sixteen-argument constructor. The class is Serializable and overrides equals and hashCode.
 * Both compare the same 28 fields in the same alphabetical order, so two instances are equal
 * exactly when every field matches. Because every field feeds hashCode, changing a field of an
 * instance already stored in a HashSet or used as a HashMap key moves its hash, and later lookups
 * then miss it.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.Date;

public class CustomerInfo implements Serializable {

	/**
	 * Leaves every field at its Java default: 0 for the numeric fields and null for the strings
	 * and the date.
	 */
	public CustomerInfo() {
	}

	/** A customer as the local customer table holds it. */
	public CustomerInfo(int agentId, String clientId, String name, String phone, int infoType, String purpose,
			String priceRange, String priceType, double price, String areaRange, int area, int roomNum, int hallNum,
			int toiletNum, int hireType, Date modifyDate) {
		// Assigns the arguments in declaration order. pricemax, pricemin and every field declared
		// after modifyDate (clientstatus through form) stay at 0 or null, so callers must set
		// those public fields afterwards if equals or display should see them.
		this.agentId = agentId;
		this.clientId = clientId;
		this.name = name;
		this.phone = phone;
		this.infoType = infoType;
		this.purpose = purpose;
		this.priceRange = priceRange;
		this.priceType = priceType;
		this.price = price;
		this.areaRange = areaRange;
		this.area = area;
		this.roomNum = roomNum;
		this.hallNum = hallNum;
		this.toiletNum = toiletNum;
		this.hireType = hireType;
		this.modifyDate = modifyDate;
	}
	/**
	 * A fixed UID lets instances serialized by one build be read by another, as long as field
	 * changes stay serialization-compatible; changing this value makes older serialized data
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public int agentId;// 经纪人ID
	public String clientId;// 客户ID
	public String name;// 客户姓名
	public String phone;// 客户电话
	public int infoType;// 客户类别
	public String purpose;// 购买目的
	public String priceRange;// 价格区间
	public String priceType;
	public double price;
	/**
	 * Neither pricemax nor pricemin is set by any constructor. Like price, equals and hashCode
	 * compare them by their raw double bits rather than with ==.
	 */
	public double pricemax;
	public double pricemin;
	public String areaRange;
	public int area;
	public int roomNum;
	public int hallNum;
	public int toiletNum;
	public int hireType;// 租房类型
	public Date modifyDate; // 客户添加或者修改时间
	public int clientstatus;// 客户状态
	public String projname; // 购买的楼盘名称
	public String infoCity;// 客户手机城市
	public String district;// 购买或租房区
	/**
	 * bclientId is the one field that toString does not print, though equals and hashCode both
	 * include it.
	 */
	public String bclientId;
	public String comarea;// 购买或租房商圈
	public String agentname;
	public String mobile; // 客户手机号码
	public int fromstate; // 客户状态
	public String form;// 来源渠道

	@Override
	public String toString() {
		// Builds a one-line dump of the fields; null strings or a null date appear as the text
		// null.
		return "CustomerInfo [agentId=" + agentId + ", clientId=" + clientId + ", name=" + name + ", phone=" + phone
				+ ", infoType=" + infoType + ", purpose=" + purpose + ", priceRange=" + priceRange + ", priceType="
				+ priceType + ", price=" + price + ", pricemax=" + pricemax + ", pricemin=" + pricemin + ", areaRange="
				+ areaRange + ", area=" + area + ", roomNum=" + roomNum + ", hallNum=" + hallNum + ", toiletNum="
				+ toiletNum + ", hireType=" + hireType + ", modifyDate=" + modifyDate + ", clientstatus=" + clientstatus
				+ ", projname=" + projname + ", infoCity=" + infoCity + ", district=" + district + ", comarea=" + comarea
				+ ", agentname=" + agentname + ", mobile=" + mobile + ", fromstate=" + fromstate + ",form=" + form
				+ "]";
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier accumulation starting from 1. Each null reference field
		// contributes 0, and int fields are added as they are.
		int result = 1;
		result = 31 * result + agentId;
		result = 31 * result + ((agentname == null) ? 0 : agentname.hashCode());
		result = 31 * result + area;
		result = 31 * result + ((areaRange == null) ? 0 : areaRange.hashCode());
		result = 31 * result + ((bclientId == null) ? 0 : bclientId.hashCode());
		result = 31 * result + ((clientId == null) ? 0 : clientId.hashCode());
		result = 31 * result + clientstatus;
		result = 31 * result + ((comarea == null) ? 0 : comarea.hashCode());
		result = 31 * result + ((district == null) ? 0 : district.hashCode());
		result = 31 * result + ((form == null) ? 0 : form.hashCode());
		result = 31 * result + fromstate;
		result = 31 * result + hallNum;
		result = 31 * result + hireType;
		result = 31 * result + ((infoCity == null) ? 0 : infoCity.hashCode());
		result = 31 * result + infoType;
		result = 31 * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = 31 * result + ((modifyDate == null) ? 0 : modifyDate.hashCode());
		result = 31 * result + ((name == null) ? 0 : name.hashCode());
		result = 31 * result + ((phone == null) ? 0 : phone.hashCode());
		// Each double is turned into its 64-bit pattern and folded by XOR-ing the high half into
		// the low half. For example, price 0.0 has bits 0 and contributes 0, while -0.0 has bits
		// 0x8000000000000000, which folds to 0x80000000 (Integer.MIN_VALUE).
		long temp;
		temp = Double.doubleToLongBits(price);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + ((priceRange == null) ? 0 : priceRange.hashCode());
		result = 31 * result + ((priceType == null) ? 0 : priceType.hashCode());
		temp = Double.doubleToLongBits(pricemax);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pricemin);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + ((projname == null) ? 0 : projname.hashCode());
		result = 31 * result + ((purpose == null) ? 0 : purpose.hashCode());
		result = 31 * result + roomNum;
		result = 31 * result + toiletNum;
		return result;
	}

	/**
	 * Compares field by field and returns false at the first mismatch. A null field only matches a
	 * null field on the other side.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof test also accepts subclasses of CustomerInfo.
		if (!(obj instanceof CustomerInfo))
			return false;
		CustomerInfo other = (CustomerInfo) obj;
		if (agentId != other.agentId)
			return false;
		if (agentname == null) {
			if (other.agentname != null)
				return false;
		} else if (!agentname.equals(other.agentname))
			return false;
		if (area != other.area)
			return false;
		if (areaRange == null) {
			if (other.areaRange != null)
				return false;
		} else if (!areaRange.equals(other.areaRange))
			return false;
		if (bclientId == null) {
			if (other.bclientId != null)
				return false;
		} else if (!bclientId.equals(other.bclientId))
			return false;
		if (clientId == null) {
			if (other.clientId != null)
				return false;
		} else if (!clientId.equals(other.clientId))
			return false;
		if (clientstatus != other.clientstatus)
			return false;
		if (comarea == null) {
			if (other.comarea != null)
				return false;
		} else if (!comarea.equals(other.comarea))
			return false;
		if (district == null) {
			if (other.district != null)
				return false;
		} else if (!district.equals(other.district))
			return false;
		if (form == null) {
			if (other.form != null)
				return false;
		} else if (!form.equals(other.form))
			return false;
		if (fromstate != other.fromstate)
			return false;
		if (hallNum != other.hallNum)
			return false;
		if (hireType != other.hireType)
			return false;
		if (infoCity == null) {
			if (other.infoCity != null)
				return false;
		} else if (!infoCity.equals(other.infoCity))
			return false;
		if (infoType != other.infoType)
			return false;
		if (mobile == null) {
			if (other.mobile != null)
				return false;
		} else if (!mobile.equals(other.mobile))
			return false;
		if (modifyDate == null) {
			if (other.modifyDate != null)
				return false;
		} else if (!modifyDate.equals(other.modifyDate))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		// Comparing the bit patterns makes NaN equal to NaN and makes 0.0 differ from -0.0. This
		// keeps equals consistent with the hash computed above.
		if (Double.doubleToLongBits(price) != Double.doubleToLongBits(other.price))
			return false;
		if (priceRange == null) {
			if (other.priceRange != null)
				return false;
		} else if (!priceRange.equals(other.priceRange))
			return false;
		if (priceType == null) {
			if (other.priceType != null)
				return false;
		} else if (!priceType.equals(other.priceType))
			return false;
		if (Double.doubleToLongBits(pricemax) != Double.doubleToLongBits(other.pricemax))
			return false;
		if (Double.doubleToLongBits(pricemin) != Double.doubleToLongBits(other.pricemin))
			return false;
		if (projname == null) {
			if (other.projname != null)
				return false;
		} else if (!projname.equals(other.projname))
			return false;
		if (purpose == null) {
			if (other.purpose != null)
				return false;
		} else if (!purpose.equals(other.purpose))
			return false;
		if (roomNum != other.roomNum)
			return false;
		if (toiletNum != other.toiletNum)
			return false;
		return true;
	}

}

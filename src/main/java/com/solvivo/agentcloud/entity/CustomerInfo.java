/*
 * Serializable customer record with public mutable fields, whose toString, hashCode and equals are
 * written out field by field. hashCode and equals read the same 28 fields, so two equal instances
 * always hash alike and can serve as HashMap keys or HashSet members. toString prints every field
 * except bclientId. Because every field is public and feeds the hash, changing one while the
 * object sits in a hash-based collection makes it unfindable there.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.Date;

public class CustomerInfo  implements Serializable{
	/**
	 * A fixed serialization ID lets streams written before a compatible field change still match
	 * this class; incompatible changes still fail under Java's default rules.
	 */
	private static final long serialVersionUID = 1L;
	public String clientId;
	public String bclientId;
	public int infoType;
	public int agentId;
	public String name;
	public String phone;
	public String district;
	public String projname;
	public String infoCity;
	public String areaRange;
	public int area;
	public String comarea;
	public double price;
	public String priceType;
	public int hireType;
	public String purpose;
	public int roomNum;
	public int hallNum;
	public int toiletNum;
	/**
	 * Date is mutable, so changing it in place alters this object's hash and equality just like
	 * reassigning the field.
	 */
	public Date modifyDate;
	public int clientstatus;
	public double pricemin;
	public double pricemax;
	public String priceRange;
	public String agentname;
	public int fromstate;
	public String mobile;
	public String form;
	@Override
	public String toString() {
		return "CustomerInfo [agentId=" + agentId + ", clientId=" + clientId
				+ ", name=" + name + ", phone=" + phone + ", infoType="
				+ infoType + ", purpose=" + purpose + ", priceRange="
				+ priceRange + ", priceType=" + priceType + ", price=" + price
				+ ", pricemax=" + pricemax + ", pricemin=" + pricemin
				+ ", areaRange=" + areaRange + ", area=" + area + ", roomNum="
				+ roomNum + ", hallNum=" + hallNum + ", toiletNum=" + toiletNum
				+ ", hireType=" + hireType + ", modifyDate=" + modifyDate
				+ ", clientstatus=" + clientstatus + ", projname=" + projname
				+ ", infoCity=" + infoCity + ", district=" + district
				+ ", comarea=" + comarea + ", agentname=" + agentname
				+ ", mobile=" + mobile + ", fromstate=" + fromstate + ",form="
				+ form + "]";
	}
	@Override
	public int hashCode() {
		// Standard 31-multiplier fold: the running total is multiplied by 31 before each field's
		// hash is added, and null strings or Date add 0. Example: start 1, agentId 5 gives 31*1+5
		// = 36, then a null agentname gives 31*36+0 = 1116. Int overflow wraps silently, which is
		// harmless for a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + agentId;
		result = prime * result
				+ ((agentname == null) ? 0 : agentname.hashCode());
		result = prime * result + area;
		result = prime * result
				+ ((areaRange == null) ? 0 : areaRange.hashCode());
		result = prime * result
				+ ((bclientId == null) ? 0 : bclientId.hashCode());
		result = prime * result
				+ ((clientId == null) ? 0 : clientId.hashCode());
		result = prime * result + clientstatus;
		result = prime * result + ((comarea == null) ? 0 : comarea.hashCode());
		result = prime * result
				+ ((district == null) ? 0 : district.hashCode());
		result = prime * result + ((form == null) ? 0 : form.hashCode());
		result = prime * result + fromstate;
		result = prime * result + hallNum;
		result = prime * result + hireType;
		result = prime * result + ((infoCity == null) ? 0 : infoCity.hashCode());
		result = prime * result + infoType;
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result
				+ ((modifyDate == null) ? 0 : modifyDate.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		long temp;
		// Each double is hashed through its IEEE bit pattern, with the high and low 32 bits XORed
		// together as Double.hashCode does, so the hash agrees with the bitwise comparison in
		// equals.
		temp = Double.doubleToLongBits(price);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result
				+ ((priceRange == null) ? 0 : priceRange.hashCode());
		result = prime * result
				+ ((priceType == null) ? 0 : priceType.hashCode());
		temp = Double.doubleToLongBits(pricemax);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pricemin);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((projname == null) ? 0 : projname.hashCode());
		result = prime * result + ((purpose == null) ? 0 : purpose.hashCode());
		result = prime * result + roomNum;
		result = prime * result + toiletNum;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// instanceof accepts subclasses as well as CustomerInfo itself; null was already rejected
		// above.
		if (!(obj instanceof CustomerInfo))
			return false;
		CustomerInfo other = (CustomerInfo) obj;
		if (agentId != other.agentId)
			return false;
		// Every nullable field follows this pattern: both null counts as equal, exactly one null
		// does not, otherwise String or Date equals decides.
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
		// Comparing bit patterns instead of using == makes NaN equal to NaN and 0.0 unequal to
		// -0.0, the same rule the hash uses, so equal objects keep equal hashes.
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
		// Reached only when all 28 fields match.
		return true;
	}
	
	
}

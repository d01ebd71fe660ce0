/*
 * Holds one purchased product order as text fields. Identity rests only on contractcode,
 * createtime and oid, and because equals and hashCode use the same three fields, an Order can
 * serve as a HashSet or HashMap key.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Order implements Serializable {
	public String productname;
	public String price;
	public String createtime;
	public String status;
	public String contractcode;
	public String houselimit;
	public String housemax;
	public String validdate;
	public String oid;
	public String servicetype;

	@Override
	public String toString() {
		return "Order [productname=" + productname + ", price=" + price
				+ ", createtime=" + createtime + ", status=" + status
				+ ", contractcode=" + contractcode + ", houselimit="
				+ houselimit + ", housemax=" + housemax + ", validdate="
				+ validdate + ", oid=" + oid + ", servicetype=" + servicetype
				+ "]";
	}

	/**
	 * Folds the three identity fields together with the usual multiplier 31, a null field counting
	 * as 0. With all three fields null, the result is 1*31*31*31 = 29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((contractcode == null) ? 0 : contractcode.hashCode());
		result = prime * result
				+ ((createtime == null) ? 0 : createtime.hashCode());
		result = prime * result + ((oid == null) ? 0 : oid.hashCode());
		return result;
	}

	/**
	 * Two orders with the same contractcode, createtime and oid are equal even when price, status
	 * or the other fields differ. The instanceof test also lets a subclass instance compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Order))
			return false;
		Order other = (Order) obj;
		if (contractcode == null) {
			if (other.contractcode != null)
				return false;
		} else if (!contractcode.equals(other.contractcode))
			return false;
		if (createtime == null) {
			if (other.createtime != null)
				return false;
		} else if (!createtime.equals(other.createtime))
			return false;
		if (oid == null) {
			if (other.oid != null)
				return false;
		} else if (!oid.equals(other.oid))
			return false;
		return true;
	}
}

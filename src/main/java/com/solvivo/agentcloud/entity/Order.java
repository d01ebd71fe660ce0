/*
 * Holds one order record as text fields. Equality depends only on contract code, creation time and
 * oid, so two orders that differ in price or status still compare equal and hash alike.
 */
package com.solvivo.agentcloud.entity;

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
		// Prints all ten fields, not only the three that decide equality.
		return "Order [productname=" + productname + ", price=" + price + ", createtime=" + createtime + ", status="
				+ status + ", contractcode=" + contractcode + ", houselimit=" + houselimit + ", housemax=" + housemax
				+ ", validdate=" + validdate + ", oid=" + oid + ", servicetype=" + servicetype + "]";
	}

	/**
	 * Combines exactly the fields equals compares, counting null as 0, so equal orders always
	 * share a hash. With all three null: 31*1+0=31, 31*31+0=961, 31*961+0=29791.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contractcode == null) ? 0 : contractcode.hashCode());
		result = prime * result + ((createtime == null) ? 0 : createtime.hashCode());
		result = prime * result + ((oid == null) ? 0 : oid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using instanceof rather than a class check lets a subclass instance equal an Order with
		// the same three key fields.
		if (!(obj instanceof Order))
			return false;
		Order other = (Order) obj;
		// Each key field is compared null-safely: two nulls match, and one null against a value
		// does not.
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

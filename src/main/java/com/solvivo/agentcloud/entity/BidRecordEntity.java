package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of BidRecordEntity, with the fields its users read and write. */
public class BidRecordEntity implements Serializable {
	/**
	 * Changing it makes Java deserialization reject instances serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;

	public String totalprice;
	public String bgivenpay;
	public String balancepay;
	public String paystatus;
	public String createtimestr;
	public String econtractcode;
	public String sourcecustomername;
	public String accounttype;

}

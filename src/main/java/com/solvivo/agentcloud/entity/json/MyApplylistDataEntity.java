package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of MyApplylistDataEntity, with the fields its users read and write. */
public class MyApplylistDataEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are public with no accessors, so they are read and written directly; status reads 0
	 * when unset.
	 */
	public String statusDescription;
	public String productID;
	public String productName;
	public String subCription;
	public String transactionAmount;
	public String serviceDatestart;
	public String applyTime;
	public int status;
	public String rejectTime;
	public String processTime;
	public String orderCode;
	public String payTime;

}

/*
 * Serializable e-invoice record in which every field, amounts and dates included, is kept as a
 * string.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class EInvoiceInfo implements Serializable {
	public String Uid;
	public String InvoiceEntity;// 1:E票通，0：合作伙伴
	public String InvoiceNum;
	public String Status;
	public String StatusName;
	public String InvoiceAmount;
	public String InvoiceDate;
	public String InvoiceCode;
	public String BillNum;
	public String InvoiceHead;
	public String TaxpayerId;
	public String SystemtoSend;
	public String TotalCount;
	public String AddTime;
	public String AddtimeInt;
	public String Remark;
	public String CallbackMessage;
	public String DownloadAddress;

	/**
	 * Delegates to Object.toString, so logs show the class name and hash code rather than any
	 * field.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}

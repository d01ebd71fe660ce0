package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable holder of invoice-related values, all kept as Strings with capitalised field names.
 */
public class EInvoiceInfo implements Serializable {
	public String Uid;
	public String InvoiceHead;
	public String InvoiceNum;
	public String Remark;
	public String TaxpayerId;
	public String AddtimeInt;
	public String BillNum;
	public String AddTime;
	public String CallbackMessage;
	public String InvoiceCode;
	public String InvoiceDate;
	public String TotalCount;
	public String InvoiceEntity;
	public String SystemtoSend;
	public String Status;
	public String StatusName;
	public String InvoiceAmount;
	public String DownloadAddress;
	/**
	 * Defers to Object.toString, so the output is the class name plus the hash code, not any field
	 * value.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
	
	
}

/*
 * Generic paged response with code, message, total count and total sum; the item list sits in a
 * package-private field that is read and written through getList and setList.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class AlreadyInvoiceResult<T> implements Serializable  {
	public String Code;
	public String Message;
	public String TotalCount;
	public String TotalSum;
	List<T> Content;

	public List<T> getList() {
		return Content;
	}
	public void setList(List<T> item) {
		Content = item;
	}
	
	/**
	 * The summary leaves out the item list.
	 */
	@Override
	public String toString() {
		return "AlreadyInvoicResult [code=" + Code + ", message=" + Message 
				+ ",totalcount=" + TotalCount +"totalsum=" + TotalSum + "]";
	}

}

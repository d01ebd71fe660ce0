/*
 * Generic serializable page of results: Code, Message, TotalCount and TotalSum as strings, and a
 * Content list of T.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

public class AlreadyInvoiceResult<T> implements Serializable {
	public String Code;
	public String Message;
	public String TotalCount;
	public String TotalSum;
	/**
	 * Content is package-private, so code outside this package uses getList and setList. setList
	 * stores the given list itself.
	 */
	List<T> Content;

	public List<T> getList() {
		return Content;
	}

	public void setList(List<T> list) {
		this.Content = list;
	}

	@Override
	public String toString() {
		return "AlreadyInvoicResult [code=" + Code + ", message=" + Message
				+ ",totalcount=" + TotalCount + "totalsum=" + TotalSum + "]";
	}
}

/*
 * Carries result, count, message and code as public strings, next to a typed list and an untyped
 * bean that callers set and read.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** Data of QueryResult4, with the fields its users read and write. */
public class QueryResult4<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public String result;
	public String allcount;
	public String message;
	public String code;
	private ArrayList<T> list;
	private Object bean;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	/**
	 * Unchecked cast: the caller chooses B, and a wrong choice fails only where the result is
	 * used.
	 */
	@SuppressWarnings("unchecked")
	public <B> B getBean() {
		return (B) bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

}

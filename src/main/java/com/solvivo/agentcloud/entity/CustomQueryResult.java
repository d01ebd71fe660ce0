package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** Data of CustomQueryResult, with the fields its users read and write. */
public class CustomQueryResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	public String result;
	public String count;
	public String message;
	/**
	 * Serializing this object also writes the list, so its elements must be Serializable too, or
	 * NotSerializableException is thrown.
	 */
	private ArrayList<T> list;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

}

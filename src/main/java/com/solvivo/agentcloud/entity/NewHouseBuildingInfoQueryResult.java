package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** Data of NewHouseBuildingInfoQueryResult, with the fields its users read and write. */
public class NewHouseBuildingInfoQueryResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * getList returns null until setList has been called.
	 */
	private ArrayList<T> list;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

}

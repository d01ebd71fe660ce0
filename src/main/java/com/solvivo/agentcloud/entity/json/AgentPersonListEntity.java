/*
 * Pairs a total count with a list of AgentPersonEntity items, and is the data that
 * AgentPersonRootEntity carries beside its code.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of AgentPersonListEntity, with the fields its users read and write. */
public class AgentPersonListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * totalCount is stored apart from data, so it need not equal the list's size.
	 */
	private int totalCount;
	private List<AgentPersonEntity> data;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<AgentPersonEntity> getData() {
		return data;
	}

	public void setData(List<AgentPersonEntity> data) {
		this.data = data;
	}

}

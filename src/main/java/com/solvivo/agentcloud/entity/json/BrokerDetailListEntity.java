/*
 * Pairs a total count with a list of broker detail entries, the payload that
 * BrokerDetailRootEntity wraps.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of BrokerDetailListEntity, with the fields its users read and write. */
public class BrokerDetailListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int totalCount;
	/**
	 * The element type lives in the parent entity package and is not imported, hence the full
	 * name.
	 */
	private List<com.solvivo.agentcloud.entity.BrokerDetailEntity> data;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<com.solvivo.agentcloud.entity.BrokerDetailEntity> getData() {
		return data;
	}

	public void setData(List<com.solvivo.agentcloud.entity.BrokerDetailEntity> data) {
		this.data = data;
	}

}

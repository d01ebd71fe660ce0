package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of AgentPersonRootEntity, with the fields its users read and write. */
public class AgentPersonRootEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Null until set, so callers must check it before reading totalCount or the list inside.
	 */
	private AgentPersonListEntity data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public AgentPersonListEntity getData() {
		return data;
	}

	public void setData(AgentPersonListEntity data) {
		this.data = data;
	}

}

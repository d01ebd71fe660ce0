package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

/** Data of AgentPackageRootEntity, with the fields its users read and write. */
public class AgentPackageRootEntity implements Serializable {
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Raw List: the element type is unchecked, so readers cast each element themselves.
	 */
	private List data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

}

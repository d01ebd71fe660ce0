package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of KehuyunData, with the fields its users read and write. */
public class KehuyunData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * productid is a String, while AtoolBean keeps product ids as Integers.
	 */
	private String productid;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

}

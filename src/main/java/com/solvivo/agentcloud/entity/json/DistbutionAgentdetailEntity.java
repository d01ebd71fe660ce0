package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of DistbutionAgentdetailEntity, with the fields its users read and write. */
public class DistbutionAgentdetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productextraparam;

	public String getProductextraparam() {
		return productextraparam;
	}

	public void setProductextraparam(String productextraparam) {
		this.productextraparam = productextraparam;
	}

}

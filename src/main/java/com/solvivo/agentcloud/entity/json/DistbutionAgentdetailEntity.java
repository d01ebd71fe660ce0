package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of DistbutionAgentdetailEntity (the server's JSON answer), with the fields its users read and write. */
public class DistbutionAgentdetailEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The only field; the lowercase name productextraparam in the accessors sets the bean property
	 * name.
	 */
	private ProductExtraparamEntity productextraparam;

	public ProductExtraparamEntity getProductextraparam() {
		return productextraparam;
	}

	public void setProductextraparam(ProductExtraparamEntity productextraparam) {
		this.productextraparam = productextraparam;
	}
}

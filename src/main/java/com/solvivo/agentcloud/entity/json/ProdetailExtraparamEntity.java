/*
 * Pairs a ProdetailEntity with a ProductExtraparamEntity behind getters and setters. Both start
 * null, so callers check each part before reading its fields.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProdetailExtraparamEntity implements Serializable {
    private ProdetailEntity prodetail;
    private ProductExtraparamEntity productextraparam;

    public ProductExtraparamEntity getProductextraparam() {
        return productextraparam;
    }

    public void setProductextraparam(ProductExtraparamEntity productextraparam) {
        this.productextraparam = productextraparam;
    }

    public ProdetailEntity getProdetail() {
        return prodetail;
    }

    public void setProdetail(ProdetailEntity prodetail) {
        this.prodetail = prodetail;
    }
}

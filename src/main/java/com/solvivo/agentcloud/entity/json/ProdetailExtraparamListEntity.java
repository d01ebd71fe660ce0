/*
 * Same two-part shape as ProdetailExtraparamEntity: a ProdetailEntity and a
 * ProductExtraparamEntity, both null until set. The two classes are separate types, so an instance
 * of one cannot be assigned to the other without copying.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProdetailExtraparamListEntity implements Serializable {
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

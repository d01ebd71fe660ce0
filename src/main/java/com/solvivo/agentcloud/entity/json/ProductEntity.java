/*
 * Product record with public fields. The only constructor fills six of them, so productid, id,
 * status, city and the other Strings stay null, and resId stays 0, until they are assigned.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductEntity implements Serializable {
    public String productid;
    public String id;
    public String productName;
    public String status;
    public String city;
    public String logo;
    public String hint;
    public String productDes;
    public int windowId;
    public String productDetailDes;
    public String productDesShort;
    public String productDesDetailShort;
    public String userPurchaseRate;
    public String productType;
    public String userPurchaseRateManual;
    public String listPackageJson;
    public int resId;
    public String productGroup;

    /**
     * No no-argument constructor exists, so new ProductEntity() does not compile, and every
     * instance built in code passes these six values.
     */
    public ProductEntity(String productName, String hint, String productDes,String productType,int windowId,String logo) {
        this.productName = productName;
        this.hint = hint;
        this.productDes = productDes;
        this.productType = productType;
        this.windowId = windowId;
        this.logo = logo;
    }
}

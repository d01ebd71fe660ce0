/*
 * One package group: minimum price, description and version text, plus its ProductPackageInfoList.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductPackageInfoListEntity implements Serializable {
    public String MinPrice;
    public String Desc;
    public String Version;
    public ProductPackageInfoList SFBProductList;
}

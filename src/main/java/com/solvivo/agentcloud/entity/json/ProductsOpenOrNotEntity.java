/*
 * Response carrying three lists of ProductsOpenOrNoData: opened, unopened and all. Nothing here
 * keeps those lists consistent with each item's openStatus.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class ProductsOpenOrNotEntity implements Serializable{
    public String code;
    public String message;
    public List<ProductsOpenOrNoData> listOpenedAuth;
    public List<ProductsOpenOrNoData> listUnOpenAuth;
    public List<ProductsOpenOrNoData> listAllAuth;
}

/*
 * One product's name and ID, plus whether it is opened; the openStatus flag defaults to false.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductsOpenOrNoData implements Serializable {
    public String productName;
    public boolean openStatus;
    public String productID;
}

/*
 * Response envelope with code and message around a ProductListDataEntity page.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductListEntity implements Serializable {
    public String code;
    public ProductListDataEntity data;
    public String message;
}

/*
 * Response envelope holding a single ProductEntity under data, with code and message.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductDetailEntity implements Serializable {
    public ProductEntity data;
    public String code;
    public String message;
}

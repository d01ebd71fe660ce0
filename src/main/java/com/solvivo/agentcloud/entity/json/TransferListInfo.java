/*
 * One order's transfer outcome: order and product details plus its own message and resultCode
 * strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class TransferListInfo implements Serializable {
    public String orderId;
    public String orderCode;
    public String productName;
    public String city;
    public String packageName;
    public String message;
    public String resultCode;
}

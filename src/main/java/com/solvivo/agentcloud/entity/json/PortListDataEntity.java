/*
 * Holds one row of a paged list carried in PortListEntity.data. Every value, including the time
 * fields and transactionAmount, is a String, so callers parse them before sorting or arithmetic.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortListDataEntity implements Serializable {
    public String id;
    public String userID;
    public String userName;
    public String packageID;
    public String phone;
    public String orderCode;
    public String orderCreatorBid;
    public String productID;
    public String deptName;
    public String serviceDatestart;
    public String logoUrl;
    public String subCription;
    public String status;
    public String statusDescription;
    public String actualStartTime;
    public String processTime;
    public String rejectTime;
    public String payTime;
    public String applyTime;
    public String productName;
    public String transactionAmount;


    /**
     * Local selection flag with no counterpart among the string fields; it is false for each new
     * instance.
     */
    public boolean isSelected = false;


}

/*
 * One row of the page in PortManagDataInfo, with every order, user and date value held as a
 * String, so any date or state comparison needs parsing first.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortManageDataListInfo implements Serializable{
    public String packageID;
    public String orderCode;
    public String userID;
    public String userName;
    public String phone;
    public String deptId;
    public String deptName;
    public String userBId;
    public String productName;
    public String serviceDateStart;
    public String serviceDateEnd;
    public String packageName;
    public String packageContent;
    public String validityDate;
    public String tradeDate;
    public String productID;
    public String orderId;
    public String orderState;

    /**
     * Selection flag for this row, false for each new instance.
     */
    public boolean click = false;
}

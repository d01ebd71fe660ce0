/*
 * Order row similar to PortManageDataListInfo that adds packageInfo and names its selection flag
 * isSelected instead of click. Every business value is a String.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class SecondData implements Serializable {
    /**
     * Declared before the payload fields, and false for each new instance.
     */
    public boolean isSelected = false;

    public String orderCode;
    public String userID;
    public String userName;
    public String phone;
    /**
     * 开通服务人所属部门id
     */
    public String deptId;
    /**
     * 开通服务人所属部门名称
     */
    public String deptName;
    /**
     * 开通经纪人b系统id
     */
    public String userBId;
    public String productName;
    public String serviceDateStart;
    public String serviceDateEnd;
    public String packageName;
    public String packageContent;
    /**
     * 套餐有效截至日期
     */
    public String validityDate;
    /**
     * 交易日期
     */
    public String tradeDate;
    public String productID;
    public String packageInfo;
    public String packageID;
    public String  orderState;

    public String  orderId;
}

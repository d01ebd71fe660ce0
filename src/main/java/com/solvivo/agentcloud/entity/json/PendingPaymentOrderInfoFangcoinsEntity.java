/*
 * One per-customer entry in the pending-payment list: totals, frozen and due amounts, a customer
 * ID and an alias, all kept as strings. Accessors store and return values unchanged, and the class
 * is Serializable with no declared serial version.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PendingPaymentOrderInfoFangcoinsEntity implements Serializable {

    /*fangcoinsTotal	抵扣金总额
    fangcoinsFrozen	冻结抵扣金额
    customerId	冻结方id
    alias	昵称
    dueAmount	抵扣金金额*/

    private String fangcoinsTotal;
    private String fangcoinsFrozen;
    private String customerId;
    private String alias;
    /**
     * Text, so compare it with fangcoinsTotal only after parsing: as strings "10".compareTo("9")
     * is negative, which would rank 9 above 10.
     */
    private String dueAmount;

    public void setFangcoinsTotal(String fangcoinsTotal) {
        this.fangcoinsTotal = fangcoinsTotal;
    }

    public String getFangcoinsTotal() {
        return fangcoinsTotal;
    }

    public void setFangcoinsFrozen(String fangcoinsFrozen) {
        this.fangcoinsFrozen = fangcoinsFrozen;
    }

    public String getFangcoinsFrozen() {
        return fangcoinsFrozen;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }
}

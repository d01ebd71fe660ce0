/*
 * Holds top-level pre-payment totals and frozen amounts as doubles, plus a frozen flag and a
 * frozen-customer ID as strings. prePayList holds the PrePayListEntity entries. Accessors store
 * and return values unchanged; the doubles read 0.0 and the list reads null until set.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class OrderPrepayListDataEntity implements Serializable {
    /*isFrozen	是否冻结
    fangcoinTotal	可用抵扣金总额
    fangcoinFrozen	总冻结抵扣
    customerIdFrozen	冻结方id
    redFrozen	冻结红包金额
    runoTotal	可用润信总额
    runoDueAmount	冻结润信金额
    prePayList	预支付信息集合*/
    private String isFrozen;
    /**
     * Primitive doubles, so a never-set amount reads 0.0 and cannot be told apart from a real
     * zero.
     */
    private double fangcoinTotal;
    private double fangcoinFrozen;
    private String customerIdFrozen;
    private double redFrozen;
    private double runoTotal;
    private double runoDueAmount;

    public void setPrePayList(List<PrePayListEntity> prePayList) {
        this.prePayList = prePayList;
    }

    public List<PrePayListEntity> getPrePayList() {
        return prePayList;
    }

    /**
     * Declared after its accessors; the setter keeps the caller's list reference without copying
     * it, so later changes to that list are visible here.
     */
    private List<PrePayListEntity> prePayList;

    public void setIsFrozen(String isFrozen) {
        this.isFrozen = isFrozen;
    }

    public String getIsFrozen() {
        return isFrozen;
    }

    public void setFangcoinFrozen(double fangcoinFrozen) {
        this.fangcoinFrozen = fangcoinFrozen;
    }

    public double getFangcoinFrozen() {
        return fangcoinFrozen;
    }

    public void setRedFrozen(double redFrozen) {
        this.redFrozen = redFrozen;
    }

    public double getRedFrozen() {
        return redFrozen;
    }

    public void setRunoTotal(double runoTotal) {
        this.runoTotal = runoTotal;
    }

    public double getRunoTotal() {
        return runoTotal;
    }

    public void setRunoDueAmount(double runoDueAmount) {
        this.runoDueAmount = runoDueAmount;
    }

    public double getRunoDueAmount() {
        return runoDueAmount;
    }

    public double getFangcoinTotal() {
        return fangcoinTotal;
    }

    public void setFangcoinTotal(double fangcoinTotal) {
        this.fangcoinTotal = fangcoinTotal;
    }

    public String getCustomerIdFrozen() {
        return customerIdFrozen;
    }

    public void setCustomerIdFrozen(String customerIdFrozen) {
        this.customerIdFrozen = customerIdFrozen;
    }
}

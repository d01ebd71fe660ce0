/*
 * Holds pending-payment totals for an order, all as strings, along with a list of per-customer
 * PendingPaymentOrderInfoFangcoinsEntity entries. Values pass through the accessors unchanged. The
 * list reference is stored as given, so it is null until set.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.List;

public class PendingPaymentOrderInfoDataEntity {
    /*
         * fangcoinTotal	可用抵扣金总额
         * redTotal	可用红包总额
         * isFrozen	是否冻结
         * fangcoinFrozen	总冻结抵扣
         * redFrozen	冻结红包金额
         * runoDueamount	冻结润信金额
         * fangcoins	个人--抵扣金信息集合
         */
    private String fangcoinTotal;
    private String isFrozen;
    private String dueAmount;
    private String redTotal;
    private String fangcoinFrozen;
    private String redFrozen;
    /**
     * The lowercase a in runoDueamount carries into getRunoDueamount and setRunoDueamount and
     * differs from runoDueAmount in the double-based classes, so code copying between them has to
     * map the names by hand.
     */
    private String runoDueamount;

    public void setFangcoins(List<PendingPaymentOrderInfoFangcoinsEntity> fangcoins) {
        this.fangcoins = fangcoins;
    }

    public List<PendingPaymentOrderInfoFangcoinsEntity> getFangcoins() {
        return fangcoins;
    }

    /**
     * Declared after its accessors; the setter stores the caller's list itself rather than a copy.
     */
    private List<PendingPaymentOrderInfoFangcoinsEntity> fangcoins;

    public void setFangcoinTotal(String fangcoinTotal) {
        this.fangcoinTotal = fangcoinTotal;
    }

    public String getFangcoinTotal() {
        return fangcoinTotal;
    }

    public void setRedTotal(String redTotal) {
        this.redTotal = redTotal;
    }

    public String getRedTotal() {
        return redTotal;
    }

    public void setIsFrozen(String isFrozen) {
        this.isFrozen = isFrozen;
    }

    public String getIsFrozen() {
        return isFrozen;
    }

    public void setFangcoinFrozen(String fangcoinFrozen) {
        this.fangcoinFrozen = fangcoinFrozen;
    }

    public String getFangcoinFrozen() {
        return fangcoinFrozen;
    }

    public void setRedFrozen(String redFrozen) {
        this.redFrozen = redFrozen;
    }

    public String getRedFrozen() {
        return redFrozen;
    }

    public String getRunoDueamount() {
        return runoDueamount;
    }

    public void setRunoDueamount(String runoDueamount) {
        this.runoDueamount = runoDueamount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }


}

/*
 * Account balance record whose private fields are reached only through getter and setter pairs.
 * The four balance figures and dueAmount are doubles that read 0.0 until set, while customerId and
 * alias read null until set. Nothing in the class relates the totals to the frozen amounts, so any
 * available balance is worked out by the caller, for example 100.0 total minus 30.0 frozen gives
 * 70.0.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PrePayListEntity implements Serializable {

    public void setFangcoinsTotal(double fangcoinsTotal) {
        this.fangcoinsTotal = fangcoinsTotal;
    }

    public double getFangcoinsTotal() {
        return fangcoinsTotal;
    }

    public void setFangcoinsFrozen(double fangcoinsFrozen) {
        this.fangcoinsFrozen = fangcoinsFrozen;
    }

    public double getFangcoinsFrozen() {
        return fangcoinsFrozen;
    }

    public void setRedTotal(double redTotal) {
        this.redTotal = redTotal;
    }

    public double getRedTotal() {
        return redTotal;
    }

    public void setRedFrozen(double redFrozen) {
        this.redFrozen = redFrozen;
    }

    public double getRedFrozen() {
        return redFrozen;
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

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    private double fangcoinsTotal;//房币账户总额;
    private double fangcoinsFrozen;//房币账户冻结总额
    private double redTotal;//红包账户总额
    private double redFrozen;//红包冻结总额;
    private String customerId;
    private String alias;
    private double dueAmount;

    /**
     * Selection flag, false until setSelected is called; its getter uses the is-prefix bean form.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

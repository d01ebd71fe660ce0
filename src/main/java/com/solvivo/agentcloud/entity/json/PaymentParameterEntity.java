/*
 * Gathers the parameters of one payment: a deduction amount with the customer it comes from, a pay
 * channel, a customer order value, the transaction amount, a red-pack deduction and a due amount.
 * Every value is a String stored as set, so amounts keep whatever format the caller gave. No
 * relation between them, such as deductions adding up to the transaction amount, is computed or
 * checked here.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PaymentParameterEntity implements Serializable {
    /**
     * fbDeductAmount and fbFromCustomerId are paired by name only; setting one neither requires
     * nor touches the other.
     */
    private String fbDeductAmount;
    private String fbFromCustomerId;
    private String payChannel;
    private String customerOrderRuno;
    private String transactionAmount;
    private String redpackDeductAmount;
    private String dueAmount;

    public String getFbDeductAmount() {
        return fbDeductAmount;
    }

    public void setFbDeductAmount(String fbDeductAmount) {
        this.fbDeductAmount = fbDeductAmount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getCustomerOrderRuno() {
        return customerOrderRuno;
    }

    public void setCustomerOrderRuno(String customerOrderRuno) {
        this.customerOrderRuno = customerOrderRuno;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getRedpackDeductAmount() {
        return redpackDeductAmount;
    }

    public void setRedpackDeductAmount(String redpackDeductAmount) {
        this.redpackDeductAmount = redpackDeductAmount;
    }

    public String getFbFromCustomerId() {
        return fbFromCustomerId;
    }

    public void setFbFromCustomerId(String fbFromCustomerId) {
        this.fbFromCustomerId = fbFromCustomerId;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }


}

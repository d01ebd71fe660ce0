/*
 * Payment result record with eight string fields: order number, customer id, paid status, paid
 * time and four amounts, each behind a plain getter and setter. No field is parsed or checked, so
 * the time and the amounts reach callers exactly as received, and an empty or null value passes
 * straight through.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DirectPaymentDataEntity implements Serializable {

    /**
     * customerOrderRuno : string
     * customerId : string
     * paidStatus : 支付成功的值，success
     * paidTime : 支付完成的时间，yyyy-MM-dd HH:mm:ss
     * transactionAmount : 交易金额
     * redpackDeductAmount : 红包抵扣
     * fbDeductAmount : 丰币抵扣
     * dueAmount : 应付金额
     */

    private String customerOrderRuno;
    /**
     * Also a string, so an id is compared as text rather than as a number.
     */
    private String customerId;
    /**
     * Raw text; the sample above names success as the paid value, but this class never compares
     * against it.
     */
    private String paidStatus;
    /**
     * A string in the pattern shown above. Callers who need a date must parse it themselves, and a
     * value in any other pattern is kept untouched.
     */
    private String paidTime;
    /**
     * All four amounts are strings, so summing or comparing them needs conversion first, and an
     * empty or null amount has to be dealt with before that conversion. No relation between the
     * amounts is computed or enforced here.
     */
    private String transactionAmount;
    private String redpackDeductAmount;
    private String fbDeductAmount;
    private String dueAmount;

    public String getCustomerOrderRuno() {
        return customerOrderRuno;
    }

    public void setCustomerOrderRuno(String customerOrderRuno) {
        this.customerOrderRuno = customerOrderRuno;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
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

    public String getFbDeductAmount() {
        return fbDeductAmount;
    }

    public void setFbDeductAmount(String fbDeductAmount) {
        this.fbDeductAmount = fbDeductAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

}

/*
 * Four string fields for a direct payment request, each behind a getter and setter that store and
 * return the value unchanged.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DirectPayEntity implements Serializable {

    /**
     * payChannel :
     * platform :
     * customerOrderRuno : string
     * fbFromCustomerId : string
     */

    private String customerOrderRuno;
    private String fbFromCustomerId;
    private String payChannel;
    private String platform;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCustomerOrderRuno() {
        return customerOrderRuno;
    }

    public void setCustomerOrderRuno(String customerOrderRuno) {
        this.customerOrderRuno = customerOrderRuno;
    }

    public String getFbFromCustomerId() {
        return fbFromCustomerId;
    }

    public void setFbFromCustomerId(String fbFromCustomerId) {
        this.fbFromCustomerId = fbFromCustomerId;
    }

    /**
     * Prints only customerOrderRuno and fbFromCustomerId, each in quotes; payChannel and platform
     * never appear in the output. A null field prints as the text null inside its quotes, for
     * example customerOrderRuno='null'.
     */
    @Override
    public String toString() {
        return "DirectPayEntity{" +
                "customerOrderRuno='" + customerOrderRuno + '\'' +
                ", fbFromCustomerId='" + fbFromCustomerId + '\'' +
                '}';
    }
}

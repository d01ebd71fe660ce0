/*
 * Describes one order row with fifteen private String fields: customer, order identifiers, city,
 * payment, state, product and service types, a service date range, trade date, buyer, an amount
 * and an extra jdata string. Every value, including the dates and the money, is held as unparsed
 * text. The getters and setters store and return values unchanged with no checks. It is
 * Serializable without a declared serial version.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class OrderListItemEntity implements Serializable {
    private String customerType;
    private String user;
    /**
     * orderId and orderCode have separate fields and accessors; setting one never changes the
     * other.
     */
    private String orderId;
    private String orderCode;
    private String city;
    private String paymentWay;
    private String orderState;
    private String productType;
    private String serviceType;
    /**
     * The end date is declared before the start date, and nothing checks that start comes before
     * end, so compare them only after parsing.
     */
    private String serviceDateEnd;
    private String serviceDateStart;
    private String tradeDate;
    private String buyer;
    /**
     * Money kept as text, so its rounding and format are whatever the caller supplied; parse it
     * before summing or comparing, since as strings "9" sorts after "10".
     */
    private String serviceMoney;
    /**
     * Stored as an opaque string; nothing in this class reads into it or validates it.
     */
    private String jdata;

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductType() {
        return productType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceDateEnd(String serviceDateEnd) {
        this.serviceDateEnd = serviceDateEnd;
    }

    public String getServiceDateEnd() {
        return serviceDateEnd;
    }

    public void setServiceDateStart(String serviceDateStart) {
        this.serviceDateStart = serviceDateStart;
    }

    public String getServiceDateStart() {
        return serviceDateStart;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    public String getBuyer() {
        return buyer;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public String getJdata() {
        return jdata;
    }

    public void setJdata(String jdata) {
        this.jdata = jdata;
    }
}

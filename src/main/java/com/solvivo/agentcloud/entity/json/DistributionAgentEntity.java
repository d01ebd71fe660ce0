/*
 * Models a list reply of distribution orders. The root carries a message, a code, an int total and
 * a list of order items; each item carries one order's buyer, seller, contact, money, service
 * period, company and product fields. Every member is a private field with a getter and setter
 * that store and return values unchanged, so nothing here checks, parses or links fields, and
 * total is never computed from the list.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class DistributionAgentEntity  implements Serializable {

    /**
     * code : 100
     * data : [{"user":"","jdata":"0","orderId":"1","productType":"1","sellerPassPortID":113266,"orderCode":"1","serviceMoney":"1","contactName":"","sellerOAUserID":176145,"serviceDateEnd":"2018-06-30 00:00:00","tradeDate":"2","sellerTelephone":"","serviceDateStart":"2018-05-01 00:00:00","custId":"2","sellerName":"","contactTelePhone":"","buyer":"10413026","totalMoney":"31","orderTime":"2018-05-18 20:31:32"}]
     * message : success
     * total : 1
     */

    private String message;
    /**
     * A string, while the sample shows a bare 100, so any check against a code must compare text.
     */
    private String code;
    /**
     * An int that reads 0 when the reply omits it. The sample pairs a total of 1 with a one-item
     * list, but nothing here enforces that match.
     */
    private int total;
    /**
     * Null until set; items are kept in the order given.
     */
    private List<DistributionAgentItemEntity> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself, which is null when the reply had no data, so callers must
     * check before iterating.
     */
    public List<DistributionAgentItemEntity> getData() {
        return data;
    }

    public void setData(List<DistributionAgentItemEntity> data) {
        this.data = data;
    }

    /**
     * Static nested item type, usable without a root instance. Its fields follow no fixed order,
     * and some are declared after their accessors, which Java allows.
     */
    public static class DistributionAgentItemEntity {
        /**
         * user :
         * jdata : 0
         * orderId : 1
         * productType : 1
         * sellerPassPortID : 113266
         * orderCode : 1
         * serviceMoney : 1
         * contactName :
         * sellerOAUserID : 176145
         * serviceDateEnd : 2018-06-30 00:00:00
         * tradeDate : 2
         * sellerTelephone :
         * serviceDateStart : 2018-05-01 00:00:00
         * custId : 2
         * sellerName :
         * contactTelePhone :
         * buyer : 10413026
         * totalMoney : 31
         * orderTime : 2018-05-18 20:31:32
         */

        private String user;
        /**
         * Most ids, money and date values are strings, as in the sample where jdata is 0 and
         * orderId is 1, both in quotes. Only the seller passport and OA user ids, order state,
         * company id, order type and clue count are ints, and each of those reads 0 when unset.
         */
        private String jdata;
        private String orderId;
        private String productType;
        /**
         * An int, matching the unquoted 113266 in the sample; an unset value reads 0 and cannot be
         * told apart from a real 0.
         */
        private int sellerPassPortID;
        private String orderCode;
        private String serviceMoney;
        private String contactName;
        private int sellerOAUserID;
        /**
         * The service start and end arrive as text in the pattern the sample shows. They are never
         * parsed or compared here, so an end earlier than its start is stored without complaint.
         */
        private String serviceDateEnd;
        private String tradeDate;
        private String sellerTelephone;
        private String serviceDateStart;
        private String custId;
        private String sellerName;
        private String contactTelePhone;
        private String buyer;
        /**
         * Total and service money are strings; the sample gives 31 and 1. Any arithmetic or
         * comparison on them needs conversion by the caller, and text order differs from numeric
         * order, for example "9" sorts after "31".
         */
        private String totalMoney;
        private String orderTime;
        private String paymentWay;
        /**
         * An int state code with no named constants in this class; an unset state reads 0.
         */
        private int orderState;
        private String version;
        private int companyid;
        private String companyname;
        private String thirdid;
        private int orderType;
        /**
         * The underscore in the name carries into getProduct_code and setProduct_code, keeping the
         * accessor names matched to the field.
         */
        private String product_code;


        /**
         * Placed above its field, which is legal because Java resolves field names across the
         * whole class body.
         */
        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        private String city;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * These three fields also sit below their accessors. endTime and startTime are separate
         * from serviceDateStart and serviceDateEnd, and nothing copies values between the two
         * pairs.
         */
        private String  endTime;
        private String  startTime;
        private String  serviceType;

        public String getProduct_code() {
            return product_code;
        }

        public void setProduct_code(String product_code) {
            this.product_code = product_code;
        }

        public String getThirdid() {
            return thirdid;
        }

        public void setThirdid(String thirdid) {
            this.thirdid = thirdid;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public int getCompanyid() {
            return companyid;
        }

        public void setCompanyid(int companyid) {
            this.companyid = companyid;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }


        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getPaymentWay() {
            return paymentWay;
        }

        public void setPaymentWay(String paymentWay) {
            this.paymentWay = paymentWay;
        }

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public String getJdata() {
            return jdata;
        }

        public void setJdata(String jdata) {
            this.jdata = jdata;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public int getSellerPassPortID() {
            return sellerPassPortID;
        }

        public void setSellerPassPortID(int sellerPassPortID) {
            this.sellerPassPortID = sellerPassPortID;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getServiceMoney() {
            return serviceMoney;
        }

        public void setServiceMoney(String serviceMoney) {
            this.serviceMoney = serviceMoney;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public int getSellerOAUserID() {
            return sellerOAUserID;
        }

        public void setSellerOAUserID(int sellerOAUserID) {
            this.sellerOAUserID = sellerOAUserID;
        }

        public String getServiceDateEnd() {
            return serviceDateEnd;
        }

        public void setServiceDateEnd(String serviceDateEnd) {
            this.serviceDateEnd = serviceDateEnd;
        }

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public String getSellerTelephone() {
            return sellerTelephone;
        }

        public void setSellerTelephone(String sellerTelephone) {
            this.sellerTelephone = sellerTelephone;
        }

        public String getServiceDateStart() {
            return serviceDateStart;
        }

        public void setServiceDateStart(String serviceDateStart) {
            this.serviceDateStart = serviceDateStart;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public String getContactTelePhone() {
            return contactTelePhone;
        }

        public void setContactTelePhone(String contactTelePhone) {
            this.contactTelePhone = contactTelePhone;
        }

        public int getClueNum() {
            return clueNum;
        }

        public void setClueNum(int clueNum) {
            this.clueNum = clueNum;
        }

        /**
         * Declared after its accessors like city; an int that reads 0 until set.
         */
        private int clueNum;

        public String getBuyer() {
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }
    }
}

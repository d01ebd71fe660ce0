/*
 * Mutable per-item record for one entry of an EnterpriseOrderInfo order list, holding only fields
 * that are set and read through matching getters and setters. It repeats several order-level
 * fields, such as cityname, packageid, product data and service dates, so each item can carry its
 * own values. It also adds fields that exist only at item level: customerid, dueamount and
 * uniqueid. Unset ints read as 0 and unset strings as null.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class EnterpriseOrderItemInfos implements Serializable {
    private String cityname;
    private int contractnametype;
    /**
     * Item-level customer id as an int; 0 is both the default and a storable value, so 0 alone
     * does not mean the value is absent.
     */
    private int customerid;
    /**
     * Amount due for this item as a double; the class keeps no link between it and
     * transactionamount, so neither is derived from the other.
     */
    private double dueamount;
    private String groupname;
    private int isrecordreceipt;
    private String packageid;
    private String prodetail;
    private String productextraparam;
    private String productid;
    private String producttype;
    /**
     * Service period bounds are plain strings with no parsing, so their format, and whether start
     * comes before end, is not checked here.
     */
    private String servicedateend;
    private String servicedatestart;
    private String subscription;
    private String subtitle;
    private String title;
    /**
     * Spelled all in lower case, unlike transactionAmount in EnterpriseOrderInfo, so the two
     * accessors have different names and copying by name between the classes would not pair them.
     */
    private double transactionamount;
    /**
     * Item key held as a string; duplicates across items in one list are not detected here.
     */
    private String uniqueid;
    private int userid;
    private String username;
    public void setCityname(String cityname){
        this.cityname = cityname;
    }
    public String getCityname(){
        return cityname;
    }
    public void setContractnametype(int contractnametype){
        this.contractnametype = contractnametype;
    }
    public int getContractnametype(){
        return contractnametype;
    }
    public void setCustomerid(int customerid){
        this.customerid = customerid;
    }
    public int getCustomerid(){
        return customerid;
    }
    /**
     * Accepts any double, including negatives and NaN, with no rounding.
     */
    public void setDueamount(double dueamount){
        this.dueamount = dueamount;
    }
    public double getDueamount(){
        return dueamount;
    }
    public void setGroupname(String groupname){
        this.groupname = groupname;
    }
    public String getGroupname(){
        return groupname;
    }
    public void setIsrecordreceipt(int isrecordreceipt){
        this.isrecordreceipt = isrecordreceipt;
    }
    public int getIsrecordreceipt(){
        return isrecordreceipt;
    }
    public void setPackageid(String packageid){
        this.packageid = packageid;
    }
    public String getPackageid(){
        return packageid;
    }
    public void setProdetail(String prodetail){
        this.prodetail = prodetail;
    }
    public String getProdetail(){
        return prodetail;
    }
    public void setProductextraparam(String productextraparam){
        this.productextraparam = productextraparam;
    }
    public String getProductextraparam(){
        return productextraparam;
    }
    public void setProductid(String productid){
        this.productid = productid;
    }
    public String getProductid(){
        return productid;
    }
    public void setProducttype(String producttype){
        this.producttype = producttype;
    }
    public String getProducttype(){
        return producttype;
    }
    public void setServicedateend(String servicedateend){
        this.servicedateend = servicedateend;
    }
    public String getServicedateend(){
        return servicedateend;
    }
    public void setServicedatestart(String servicedatestart){
        this.servicedatestart = servicedatestart;
    }
    public String getServicedatestart(){
        return servicedatestart;
    }
    public void setSubscription(String subscription){
        this.subscription = subscription;
    }
    public String getSubscription(){
        return subscription;
    }
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }
    public String getSubtitle(){
        return subtitle;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return title;
    }
    public void setTransactionamount(double transactionamount){
        this.transactionamount = transactionamount;
    }
    public double getTransactionamount(){
        return transactionamount;
    }
    public void setUniqueid(String uniqueid){
        this.uniqueid = uniqueid;
    }
    public String getUniqueid(){
        return uniqueid;
    }
    public void setUserid(int userid){
        this.userid = userid;
    }
    public int getUserid(){
        return userid;
    }
    public void setUsername(String username){
        this.username = username;
    }
    public String getUsername(){
        return username;
    }
}

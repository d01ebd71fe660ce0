/*
 * Mutable order record whose fields are set and read through setters and getters, with no logic
 * beyond storing each value. The order-level fields describe one purchase (product, service
 * period, prices, buyer), while orderInfos carries per-item EnterpriseOrderItemInfos entries that
 * repeat many of the same fields, such as cityname, packageid and the service dates. Unset int
 * fields read as 0, and unset strings and the list read as null, so a missing value cannot be told
 * apart from an explicit zero.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class EnterpriseOrderInfo implements Serializable {
	/**
	 * Held as an int, so it cannot carry a fractional amount, unlike price and transactionAmount,
	 * which are doubles.
	 */
	private int amount;//整个订单的花费
	private String biz_id;
	private int buserid;
	private String cityname;
	private int contractnametype;
	private String groupname;
	private int isrecordreceipt;

	/**
	 * Per-item breakdown of the order; the setter stores the caller's list reference and the
	 * getter returns that same reference, so editing the returned list edits this order.
	 */
	private List<EnterpriseOrderItemInfos> orderInfos;

	/**
	 * Plain int with no range check; 0 is both the default and a possible explicit value.
	 */
	private int orderFrom;
	public int getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(int orderFrom) {
		this.orderFrom = orderFrom;
	}

	/**
	 * Stored as given; the class checks no allowed values, so any int, including the default 0,
	 * passes through.
	 */
	private int ordertype;
	private String packageid;
	private double price;//单价
	private String prodetail;
	private String productextraparam;
	private String productid;
	private String producttype;
	private String servicedateend;

	/**
	 * Reads and writes the source field declared further down; Java allows the accessor to come
	 * before the field.
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	private String servicedatestart;
	private String sfut;
	private String sfyt;
	private String source;
	private String subscription;
	private String subtitle;
	private String title;
	private String trade_type;
	/**
	 * A third monetary figure beside amount and price; the class computes no relation among the
	 * three, so keeping them consistent is up to whoever fills them in.
	 */
	private double transactionAmount;
	private int userid;
	private String username;
	/**
	 * Optional string; null until setProductVersion is called.
	 */
	private String productVersion;

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * Accepts any int, including negatives; nothing here clamps or validates the order total.
     */
    public void setAmount(int amount){
        this.amount = amount;
    }
    public int getAmount(){
        return amount;
    }
    public void setBiz_id(String biz_id){
        this.biz_id = biz_id;
    }
    public String getBiz_id(){
        return biz_id;
    }
    public void setBuserid(int buserid){
        this.buserid = buserid;
    }
    public int getBuserid(){
        return buserid;
    }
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
    /**
     * Stores the list reference as is; null is accepted and later returned by getOrderInfos.
     */
    public void setOrderInfos(List<EnterpriseOrderItemInfos> orderInfos){
        this.orderInfos = orderInfos;
    }
    public List<EnterpriseOrderItemInfos> getOrderInfos(){
        return orderInfos;
    }
    public void setOrdertype(int ordertype){
        this.ordertype = ordertype;
    }
    public int getOrdertype(){
        return ordertype;
    }
    public void setPackageid(String packageid){
        this.packageid = packageid;
    }
    public String getPackageid(){
        return packageid;
    }
    /**
     * Unit price as a double, so values such as 0.1 are held in binary floating point and may not
     * sum exactly.
     */
    public void setPrice(double price){
        this.price = price;
    }
    public double getPrice(){
        return price;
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
    public void setSfut(String sfut){
        this.sfut = sfut;
    }
    public String getSfut(){
        return sfut;
    }
    public void setSfyt(String sfyt){
        this.sfyt = sfyt;
    }
    public String getSfyt(){
        return sfyt;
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
    public void setTrade_type(String trade_type){
        this.trade_type = trade_type;
    }
    public String getTrade_type(){
        return trade_type;
    }
    /**
     * Stores the value unchecked; NaN and infinities are accepted like any other double.
     */
    public void setTransactionAmount(double transactionAmount){
        this.transactionAmount = transactionAmount;
    }
    public double getTransactionAmount(){
        return transactionAmount;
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

/*
 * Collects the data for declaring one order: product identity and descriptive text, user, company
 * and city, a service date range, receipt and contract type codes, transaction and due amounts,
 * and extra values such as trade type and a biz ID. Identifiers mix types: userID and companyID
 * are int, buserid is long, and productID and packageID are strings. Amounts are doubles and codes
 * are ints, all reading zero when unset. Accessors store and return values unchanged, with no
 * validation.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PerAddDeclareOrderInfo implements Serializable {
    private String productID;
    private String productName;
    private String title;
    private String userName;
    /**
     * int while buserid below is long; putting a buserid into userID needs a narrowing cast, which
     * keeps only the low 32 bits, so 2147483648L becomes -2147483648.
     */
    private int userID;
    /**
     * long, so values above 2147483647 fit. Its accessors keep the lowercase id (getBuserid),
     * unlike getBuserID in OrderFinishBean, so the property names differ between the two classes.
     */
    private long buserid;
    private String subTitle;
    private String subCription;
    private String groupName;
    private String packageID;
    /**
     * Both dates are unparsed strings, and nothing checks that start comes before end.
     */
    private String serviceDatestart;
    private String serviceDateend;
    private String proDetail;
    /**
     * An int rather than a boolean, so any integer is accepted; this class sets no limit on which
     * codes are valid.
     */
    private int isRecordreceipt;
    private int contractNameType;
    private String productType;
    /**
     * Two amounts as doubles with no relation enforced between them; binary rounding applies, so a
     * value such as 19.99 is stored only approximately.
     */
    private double transactionAmount;
    private double dueAmount;
    private int companyID;
    private String cityName;
    /**
     * Opaque text carried as given; nothing here splits or validates it.
     */
    private String productExtraParam;
    private String tradeType;
    private String bizID;



    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public long getBuserid() {
        return buserid;
    }

    public void setBuserid(long buserid) {
        this.buserid = buserid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubCription() {
        return subCription;
    }

    public void setSubCription(String subCription) {
        this.subCription = subCription;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getServiceDatestart() {
        return serviceDatestart;
    }

    public void setServiceDatestart(String serviceDatestart) {
        this.serviceDatestart = serviceDatestart;
    }

    public String getServiceDateend() {
        return serviceDateend;
    }

    public void setServiceDateend(String serviceDateend) {
        this.serviceDateend = serviceDateend;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public String getProDetail() {
        return proDetail;
    }

    public void setProDetail(String proDetail) {
        this.proDetail = proDetail;
    }

    public int getIsRecordreceipt() {
        return isRecordreceipt;
    }

    public void setIsRecordreceipt(int isRecordreceipt) {
        this.isRecordreceipt = isRecordreceipt;
    }

    public int getContractNameType() {
        return contractNameType;
    }

    public void setContractNameType(int contractNameType) {
        this.contractNameType = contractNameType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getProductExtraParam() {
        return productExtraParam;
    }

    public void setProductExtraParam(String productExtraParam) {
        this.productExtraParam = productExtraParam;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getBizID() {
        return bizID;
    }

    public void setBizID(String bizID) {
        this.bizID = bizID;
    }
}

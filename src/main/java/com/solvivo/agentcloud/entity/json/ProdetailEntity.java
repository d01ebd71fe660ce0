/*
 * Product detail record of nine String fields, each behind a getter and setter pair, placed next
 * to ProductExtraparamEntity inside ProdetailExtraparamEntity and ProdetailExtraparamListEntity.
 * Counts such as HouseMax, ProjNum and BindMax are kept as text, so comparing opened projects with
 * the allowed number needs integer parsing first, for example ProjNum "3" against HouseMax "5".
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProdetailEntity implements Serializable {
    /**
     * 产品类型
     */
    private String ProductType;
    /**
     * 产品编码
     */
    private String ProductCode;
    /**
     * 产品名称
     */
    private String ProductName;
    /**
     * 起租日期
     */
    private String BeginDate;
    /**
     * 产品有效截止日期
     */
    private String ValidDate;
    /**
     * 产品对应的楼盘信息
     */
    private String HouseLimit;
    /**
     * 包含楼盘数目
     */
    private String HouseMax;
    /**
     * 已经开通了的楼盘个数
     */
    private String ProjNum;
    /**
     * 可绑定最大置业顾问数
     */
    private String BindMax;

    /**
     * Field names start with capitals while the accessors use bean names, so ProductType is read
     * through getProductType; code that addresses fields by name must use the capitalized form.
     */
    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    /**
     * ValidDate and BeginDate are unparsed strings, so any expiry check must parse them in the
     * format the sender uses.
     */
    public String getValidDate() {
        return ValidDate;
    }

    public void setValidDate(String validDate) {
        ValidDate = validDate;
    }

    public String getHouseLimit() {
        return HouseLimit;
    }

    public void setHouseLimit(String houseLimit) {
        HouseLimit = houseLimit;
    }

    public String getHouseMax() {
        return HouseMax;
    }

    public void setHouseMax(String houseMax) {
        HouseMax = houseMax;
    }

    public String getProjNum() {
        return ProjNum;
    }

    public void setProjNum(String projNum) {
        ProjNum = projNum;
    }

    public String getBindMax() {
        return BindMax;
    }

    public void setBindMax(String bindMax) {
        BindMax = bindMax;
    }
}

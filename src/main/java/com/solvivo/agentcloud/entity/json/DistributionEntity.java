/*
 * Holds two values typed as strings, though the samples above show them as objects; the class
 * never parses them and only stores and returns them through getter and setter pairs.
 */
package com.solvivo.agentcloud.entity.json;

public class DistributionEntity {

    /**
     * kehuyunData : {"message":"","operateCode":"1","operateName":"","operateNumber":"","operateTelephone":"","operateTime":"","operateUserId":"1"}
     * productExtraParam : {"hasSFBaobei":false,"Gold":"","referralCode":""}
     */

    private String kehuyunData;
    /**
     * Stored and returned as given, so any structure inside the string is left to callers to read.
     */
    private String productExtraParam;

    public String getKehuyunData() {
        return kehuyunData;
    }

    public void setKehuyunData(String kehuyunData) {
        this.kehuyunData = kehuyunData;
    }

    public String getProductExtraParam() {
        return productExtraParam;
    }

    public void setProductExtraParam(String productExtraParam) {
        this.productExtraParam = productExtraParam;
    }

}

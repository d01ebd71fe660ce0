/*
 * Payment request parameters: five Strings plus nested TXBTPayParamsDeviceInfoEntity and
 * TXBTPayParamsGPSInfoEntity objects, each behind a getter and setter. The comment above a field
 * sometimes names a different key, such as orderid above customerOrderRuno and uid above
 * fbFromCustomerId, so the Java name and that key do not always match.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class TXBTPayParamsEntity implements Serializable{
    //-	orderid：系统订单号
    private String customerOrderRuno;
    //-	uid：用户id
    private String fbFromCustomerId;
    //-	platform：平台来源
    private String platform;
    //-	password：支付密码
    private String password;
    //-	loanterm：分期付款长度
    private String loanterm;
    // -	deviceinfo：设备信息
    private TXBTPayParamsDeviceInfoEntity deviceinfo;
    //-	gpsinfo：GPS信息
    private TXBTPayParamsGPSInfoEntity gpsinfo;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoanterm() {
        return loanterm;
    }

    public void setLoanterm(String loanterm) {
        this.loanterm = loanterm;
    }

    public TXBTPayParamsDeviceInfoEntity getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(TXBTPayParamsDeviceInfoEntity deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public TXBTPayParamsGPSInfoEntity getGpsinfo() {
        return gpsinfo;
    }

    public void setGpsinfo(TXBTPayParamsGPSInfoEntity gpsinfo) {
        this.gpsinfo = gpsinfo;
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
     * Builds a single-line text of all seven fields by string concatenation. Nested objects print
     * through their own toString, so gpsinfo shows its three GPS fields, and a null String field
     * prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "TXBTPayParamsEntity{" +
                "customerOrderRuno='" + customerOrderRuno + '\'' +
                ", fbFromCustomerId='" + fbFromCustomerId + '\'' +
                ", platform='" + platform + '\'' +
                ", password='" + password + '\'' +
                ", loanterm='" + loanterm + '\'' +
                ", deviceinfo=" + deviceinfo +
                ", gpsinfo=" + gpsinfo +
                '}';
    }
}

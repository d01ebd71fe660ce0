/*
 * Three GPS strings, nested in TXBTPayParamsEntity.gpsinfo, each with a getter and setter; the
 * coordinate format is whatever the caller stores.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class TXBTPayParamsGPSInfoEntity implements Serializable {
    //GPS
    private String gps;
    //最近一次GPS
    private String lastLoginGps;
    //经销点GPS
    private String merchantGps;

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getLastLoginGps() {
        return lastLoginGps;
    }

    public void setLastLoginGps(String lastLoginGps) {
        this.lastLoginGps = lastLoginGps;
    }

    public String getMerchantGps() {
        return merchantGps;
    }

    public void setMerchantGps(String merchantGps) {
        this.merchantGps = merchantGps;
    }

    /**
     * Called when TXBTPayParamsEntity.toString prints gpsinfo; a null field shows as gps='null' in
     * the output.
     */
    @Override
    public String toString() {
        return "TXBTPayParamsGPSInfoEntity{" +
                "gps='" + gps + '\'' +
                ", lastLoginGps='" + lastLoginGps + '\'' +
                ", merchantGps='" + merchantGps + '\'' +
                '}';
    }
}

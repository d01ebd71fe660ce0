/*
 * Mutable holder for a bcid, a product type, a city name and a list of integer ids, each reached
 * through a plain getter and setter pair. Nothing is checked or converted, and the int fields read
 * 0 until set.
 */
package com.solvivo.agentcloud.entity.json;

import java.util.ArrayList;

public class AgentPackageInfo {

    /**
     * bcid : 2
     * productType : 1
     * cityname : 北京
     * listAgentBuserID : [1]
     */

    private int bcid;
    private int productType;
    private String cityName;
    /**
     * The getter returns this same list object and the setter keeps the caller's list, so a change
     * made through either side shows up in the other.
     */
    private ArrayList<Integer> listAgentBuserID;

    public int getBcid() {
        return bcid;
    }

    public void setBcid(int bcid) {
        this.bcid = bcid;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public ArrayList<Integer> getListAgentBuserID() {
        return listAgentBuserID;
    }

    public void setListAgentBuserID(ArrayList<Integer> listAgentBuserID) {
        this.listAgentBuserID = listAgentBuserID;
    }
}

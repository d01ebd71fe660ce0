/*
 * Carries the inputs for one request: a list of apply IDs, two int user IDs and several text
 * values, behind plain getters and setters with no validation. It is Serializable with no declared
 * serial version, so the runtime derives one from the class shape, and adding or renaming fields
 * changes it.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class OrderFinishBean implements Serializable {
    /**
     * Null until set; the getter returns the same list reference that was stored, so changes made
     * through it show up here.
     */
    private List<Integer> applyIds;
    /**
     * Primitive, so a value that was never set reads as 0 rather than null.
     */
    private int buserID;
    private String cityName;
    private String sfut;
    private String sfyt;
    private int userID;
    private String userName;
    private String source;

    public void setApplyIds(List<Integer> applyIds) {
        this.applyIds = applyIds;
    }

    public List<Integer> getApplyIds() {
        return applyIds;
    }

    public void setBuserID(int buserID) {
        this.buserID = buserID;
    }

    public int getBuserID() {
        return buserID;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setSfut(String sfut) {
        this.sfut = sfut;
    }

    public String getSfut() {
        return sfut;
    }

    public void setSfyt(String sfyt) {
        this.sfyt = sfyt;
    }

    public String getSfyt() {
        return sfyt;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

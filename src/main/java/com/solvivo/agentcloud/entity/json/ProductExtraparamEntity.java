/*
 * Four String fields behind getters and setters, holding the agent and package-end details that
 * sit beside ProdetailEntity in the two Prodetail wrapper types.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ProductExtraparamEntity implements Serializable {
    /**
     * Three fields start with capitals while their accessors use bean names;
     * existingPackageEndTime is lower-case, so field-name based mapping sees mixed key styles.
     */
    private String AgentName;
    private String Mobile;
    private String DeptName;
    private String existingPackageEndTime;

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getDeptName() {
        return DeptName;
    }

    public String getExistingPackageEndTime() {
        return existingPackageEndTime;
    }

    public void setExistingPackageEndTime(String existingPackageEndTime) {
        this.existingPackageEndTime = existingPackageEndTime;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }
}

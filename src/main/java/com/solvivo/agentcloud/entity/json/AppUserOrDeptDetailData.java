/*
 * Flat record of user and company details in which every field, including the status and the join
 * flag, is a string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AppUserOrDeptDetailData implements Serializable {
    public String city;   
    public String certifiedStatus;   
    public String companyName;
    public String companyID;
    public String mobile;
    public String realName;
    public String isJoinCompany;
}

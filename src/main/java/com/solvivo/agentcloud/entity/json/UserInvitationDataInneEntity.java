/*
 * One user's id, name, mobile number, department name and department ID, all held as Strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class UserInvitationDataInneEntity implements Serializable {
    public String id;
    public String realName;
    public String mobile;
    public String deptName;
    /**
     * 部门id
     */
    public String deptID;


}

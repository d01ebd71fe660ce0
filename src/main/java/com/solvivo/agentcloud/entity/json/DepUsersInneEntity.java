/*
 * One department member row. Ids, status flags and even the sort letter are kept as strings, with
 * no conversion here.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DepUsersInneEntity implements Serializable {

    public String deptID;
    public String id;
    public String realName;
    public String sortLetter;
    public String mobile;
    public String activeStatus;
    public String userID;
    public String certifiedStatus;
    public String deptName;

}

/*
 * Reply wrapper holding a code, a message and one DeptUsersDataInfo object.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DeptUsersEntity implements Serializable {
    public String code;
    public String message;
    public DeptUsersDataInfo data;

}

/*
 * Holds one per-person result: a mobile, a success flag and a message.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AddPersonData implements Serializable {

    /**
     * mobile :
     * isSuccess : true
     * message : 此人已有所属部门
     */

    public String mobile;
    public boolean isSuccess;
    public String message;
}

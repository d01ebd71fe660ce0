/*
 * Reply wrapper holding success, code and message strings plus one nested detail record.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AppUserOrDeptDetailEntity implements Serializable {
    public String success;
    public String code;
    public String message;
    public AppUserOrDeptDetailData data;
}

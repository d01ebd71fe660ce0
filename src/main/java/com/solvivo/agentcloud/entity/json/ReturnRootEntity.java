/*
 * Response envelope of code and message with an empty ReturnDataEntity under data.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class ReturnRootEntity implements Serializable {
    public String code;
    public String message;
    public ReturnDataEntity data;
}

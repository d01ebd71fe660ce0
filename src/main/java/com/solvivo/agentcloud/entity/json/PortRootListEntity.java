/*
 * Response envelope holding a PortListEntity page under data, with code and message.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortRootListEntity implements Serializable {
    public PortListEntity data;
    public String code;
    public String message;
}

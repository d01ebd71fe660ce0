/*
 * Response envelope: code and message beside a PortManagDataInfo page under data.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortManagementinfo implements Serializable{
    public PortManagDataInfo data;
    public String code;
    public String message;
}

/*
 * Response wrapper: status code, message and one GetPidAndBidDataEntity payload.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetPidAndBidRoot implements Serializable{
    public String code;
    public GetPidAndBidDataEntity data;
    public String message;
}

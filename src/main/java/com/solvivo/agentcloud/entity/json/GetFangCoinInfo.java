/*
 * Response wrapper: status code, message and one GetFangCoinInfoData payload.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class GetFangCoinInfo implements Serializable{
    public String code;
    public String message;    
    public GetFangCoinInfoData data;	
}

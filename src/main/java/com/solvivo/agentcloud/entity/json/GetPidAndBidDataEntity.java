/*
 * Payload pairing a passport id and username with a list of CustomerTypeInfoVos.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class GetPidAndBidDataEntity implements Serializable{
    public List<CustomerTypeInfoVos>  customerTypeInfoVos;
    public String passportId;
    public String passportUsername;
}

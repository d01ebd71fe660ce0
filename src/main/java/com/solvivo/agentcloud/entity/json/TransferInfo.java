/*
 * Response envelope with code, message and a list of TransferListInfo outcomes.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class TransferInfo implements Serializable {
    public String code;
    public String message;
    public List<TransferListInfo> data;
}

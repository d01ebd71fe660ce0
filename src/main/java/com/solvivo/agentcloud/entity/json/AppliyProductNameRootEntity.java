/*
 * Reply wrapper pairing a code and a message with a list of product name entries.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class AppliyProductNameRootEntity implements Serializable {
    public String code;
    public String message;
    public List<AppliyProductNameDataEntity> data;
}

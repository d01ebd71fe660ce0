/*
 * A product name and id, plus an int marker that starts at -1 and a flag that starts at false.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class AppliyProductNameDataEntity implements Serializable {
    public String productName;
    public int productid;
    public int isTagName = -1;
    public boolean isPosition = false;
}

/*
 * A named item with a selection flag, both public fields, with no accessors.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortAdapterItemEntity implements Serializable {
    public String name;
    public boolean isChoose = false;//是否选中
}

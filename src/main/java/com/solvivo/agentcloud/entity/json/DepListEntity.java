/*
 * Reply wrapper holding a code, a message and one DepListDatainfo object.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class DepListEntity implements Serializable {
    public String code;
    public String message;
    public DepListDatainfo data;

}

/*
 * Serializable name and value pair; unlike ReviewTypeItem, both fields start null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TaskTypeDetailDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String typename;
    public String typevalue;
}

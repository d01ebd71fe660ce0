/*
 * Name and phone pair with a public selection flag that starts false.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class Contact implements Serializable {
    public boolean isSelected=false;
    public String name;
    public String phone;
}

/*
 * Public-field record of an int id, a name and a group flag string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class IdentityTypeVos implements Serializable {
    
    public String groupFlag;
    public int id;
    public String name;
}

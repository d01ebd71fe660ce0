/*
 * Four display strings plus a selection flag; isSelected has no initializer, so it starts false as
 * Java's default.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class PortManagmentEntity implements Serializable{

    public String name;
    public String time;
    public String companyname;
    public String door;

    public boolean isSelected;
}

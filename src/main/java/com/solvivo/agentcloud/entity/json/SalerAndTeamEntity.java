/*
 * Salesperson and leader contacts, each with a name, phone and IM user name, plus a role name and
 * a Flag string.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class SalerAndTeamEntity implements Serializable {
    public String SalerTel;
    public String SalerImUserName;
    public String SalerName;
    public String LeaderName;
    public String SalerRoleName;
    public String LeaderTel;
    public String LeaderImUserName;
    public String Flag;
}

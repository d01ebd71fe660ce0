/*
 * Serializable client record of public string fields covering contact, project, area, room, price
 * range and robbed status, filled directly by callers.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class SelectedClient implements Serializable {

    private static final long serialVersionUID = 1L;

    public String phone;
    public String projname;
    public String projcode;
    public String comarea;
    public String housetype;
    public String room;
    public String buildingarea;
    public String pricemin;
    public String pricemax;
    public String isshowphone;
    public String lasthouseids;
    public String rank;
    public String tempname;
    public String imei;
    public String agentlevel;
    public String isonline;

    public String isrobbed;
    public String extprojname;
    public String extcomarea;
    public String extprojcode;
    public String robbedtimes;

    
    /**
     * This is the only field with a default, the string 0; every other field starts null.
     */
    public String issended = "0";

}

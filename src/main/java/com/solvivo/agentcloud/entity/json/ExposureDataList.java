/*
 * One statistics row whose counts, together with date and bid, are all unparsed strings.
 */
package com.solvivo.agentcloud.entity.json;

public class ExposureDataList {
    
    public String exp;
    public String uv;
    public String pv;
    public String date;
    public String qk_clue;
    public String qk_call;
    public String qk_calltime;
    public String bid;
}

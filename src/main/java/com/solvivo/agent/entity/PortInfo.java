/*
 * Serializable holder for port usage figures. Each counter has a twin field of the same name with
 * a wireless prefix, and the object also carries a result code and a message. Most values are kept
 * as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PortInfo implements Serializable {
	/**开通端口*/
    public String agenttype;
    /**开通时间*/
    public String buydate;
    /**开通数量*/
    public String housecount;
    /**已使用数量*/
    public String housecountall;
    /**今日使用数量*/
    public int housecurrent;
    /**上架剩余时间*/
    public String housefbsy;
    /**上架数量限制目前使用总量*/
    public String housefbused;
    /**上架数量限制剩余数量*/
    public String houselimit;
    /**到期使用数量*/
    public String housesycount;
    /**到期剩余时间*/
    public String sydays;
    /**
     * Held as an int, as housecurrent is, while the other counters are strings.
     */
    public int result;
    public String message;
    /**
     * These fields mirror the ones above name for name, but wirelesshousecurrent is a String where
     * housecurrent is an int.
     */
    public String wirelessagenttype;
    public String wirelessbuydate;
    public String wirelesshousecount;
    public String wirelesshousecountall;
    public String wirelesshousecurrent;
    public String wirelesshousefbsy;
    public String wirelesshousefbused;
    public String wirelesshouselimit;
    public String wirelesshousesycount;
    public String wirelesssydays;
    
}

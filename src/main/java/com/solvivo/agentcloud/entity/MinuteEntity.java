/*
 * Describes one selectable time option for a protection period, with an hour string, a title and a
 * display type.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** 保客系统 / 保护期限 - 申请保护 - 申请期限实体 */
public class MinuteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**  24小时 */
    private String hour;
    /**标题*/
    private String mintitle;
    /**
     * 类型 0：一般显示 1：整点显示
     */
    private int mintype=0;
	public String getMintitle() {
		return mintitle;
	}
	public void setMintitle(String mintitle) {
		this.mintitle = mintitle;
	}
    /**
     * Returns 0, general display, unless setMintype was called. A value of 1 selects whole-hour
     * display.
     */
    public int getMintype() {
		return mintype;
	}
	public void setMintype(int mintype) {
		this.mintype = mintype;
	}
    public String getHour() {
        return hour;
    }
    public void setHour(String hour) {
        this.hour = hour;
    }

}

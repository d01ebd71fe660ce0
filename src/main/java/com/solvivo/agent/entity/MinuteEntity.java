/*
 * Holds one time slot's hour, title and mark type behind getters and setters.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MinuteEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String hour; // 时间

	private String mintitle;

	/**
	 * Stays 0 until a caller sets another type through setMintype.
	 */
	private int mintype = 0; // 标记类型，未分钟类前为0

	public String getMintitle() {
		return mintitle;
	}

	public void setMintitle(String mintitle) {
		this.mintitle = mintitle;
	}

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

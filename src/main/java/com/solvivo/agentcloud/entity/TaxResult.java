/*
 * Serializable tax calculation reply: a result flag and message, then individual tax amounts and
 * heji, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TaxResult implements Serializable {
	/**
	 * result 1成功 0失败
	 */
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String geshui;
	public String qishui;
	public String yingyeshui;
	public String zonghedijiakuan;
	public String yinhuashui;
	public String gongbenyinhuashui;
	public String heji;
}

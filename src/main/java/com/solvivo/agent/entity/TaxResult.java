/*
 * Serializable tax result: a result, a message, six named tax amounts and heji, each held as a
 * string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TaxResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String qishui;
	public String gongbenyinhuashui;
	public String yinhuashui;
	public String yingyeshui;
	public String geshui;
	public String zonghedijiakuan;
   public String heji;
}

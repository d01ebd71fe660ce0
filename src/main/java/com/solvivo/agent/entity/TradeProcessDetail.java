/*
 * Serializable record of one step in a transaction process: who acted, their phone, what they did,
 * when, the result and their title.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 交易流程
 * */
public class TradeProcessDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every string field starts as an empty string, so unset values read as "" rather than null.
	 */
	public String optrealname = "";
	public String optaction = "";
	public String optphone = "";
	public String opttime = "";
	public String optresult = "";
	public String optpurviewtitle = "";
	public boolean isExpand = false;

	/**
	 * Joins only the name and action with no separator, e.g. name A and action B gives
	 * "optrealname:Aoptaction:B".
	 */
	@Override
	public String toString() {
		return "optrealname:" + optrealname + "optaction:" + optaction;
	}

}

/*
 * Serializable step of a trade process: the operator, action, phone, time, result and title, plus
 * an isExpand flag that starts false.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TradeProcessDetail implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to an empty string, so concatenation and equals calls meet no null unless a caller
	 * assigns one.
	 */
	public String optrealname = "";
	public String optaction = "";
	public String optphone = "";
	public String opttime = "";
	public String optresult = "";
	public String optpurviewtitle = "";
	public boolean isExpand = false;
	@Override
	public String toString() {
		// Only two fields, with no separator: optrealname A and optaction B give
		// optrealname:Aoptaction:B.
		return "optrealname:" + optrealname + "optaction:" + optaction;
	}
}

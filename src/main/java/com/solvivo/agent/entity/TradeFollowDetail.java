/*
 * Serializable record of one follow-up entry, plus isExpand, a non-String flag that starts false.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TradeFollowDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String followusername;
	public String followuserpurviewtitle;
	public String followuserphone;
	public String followtime;
	public String followcontent;
	public boolean isExpand = false;
}

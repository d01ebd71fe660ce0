/*
 * Serializable bidding-time window: server time, whether bidding is open, and the start and end
 * hours.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BidDateInfoEntity implements Serializable {
	public String result;
	public String message;
	public String dbdatetimestr;
	public String isbidtime;
	public String xfbbidstarthour;
	public String xfbbidendhour;
}

/*
 * Serializable reply about bidding time: result, message, a date-time string, bid start and end
 * hours, and the isbidtime flag.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BidDateInfoEntity implements Serializable{

	public String result;
	public String message;
	public String dbdatetimestr;
	public String xfbbidstarthour;
	public String xfbbidendhour;
	public String isbidtime;

}

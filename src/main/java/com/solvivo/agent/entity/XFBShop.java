/*
 * Serializable public-field holder for a shop or agent profile, with result and message status,
 * identity, price and evaluation counts, all stored as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBShop implements Serializable {
	public String picurl, result, message, photourl, count, username, realname;
	public String introduction, city, newcode, projname, url;
	public String priceaverage, beginjobtime, pricemin;

	public String badevaluatecount, goodevaluatecount, goodevaluaterate, middleevaluatecount, agentname,
				  comment_count;
	public String totalcount, agentid, district, comarea, projPrice;

}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable response carrying a comment's status, text, photo URL list and house title as
 * strings.
 */
public class FangPingInfo implements Serializable{
	
	public String result;
	public String message;
	public String updatetime;
	public String commentstatus;
	public String photourllist;
	public String comment;
	public String housetitle;
}

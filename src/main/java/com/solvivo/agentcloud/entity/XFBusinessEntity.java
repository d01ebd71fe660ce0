/*
 * Holds business counters for shows, bids, successful bids, messages, projects and phone calls,
 * all as text.
 */
package com.solvivo.agentcloud.entity;

public class XFBusinessEntity {
	public String showcount;
	public String bidcount;
	public String bidsuccesscount;
	public String userimmessagecount;
	public String userprojcount;
	public String phone400count;
}

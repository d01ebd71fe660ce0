/*
 * Serializable filter holder of houseid, projname, room, purpose, refreshtype and order strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Sift implements Serializable {
	private static final long serialVersionUID = 1L;
	public String houseid;
	public String projname;
	public String room;
	public String purpose;
	public String refreshtype;
	public String order;
}

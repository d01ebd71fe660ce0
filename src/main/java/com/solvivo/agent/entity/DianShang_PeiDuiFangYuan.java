/*
 * Holds one housing listing's photo URL, area, project name, room and hall counts, price, fitment,
 * status, id and photo count, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DianShang_PeiDuiFangYuan implements Serializable{
	private static final long serialVersionUID = 1L;
	public String photourl;
	public String cardarea;
	public String projname;
	public String room;
	public String hall;
	public String price;
	public String fitment;
	public String housestatus;
	public String houseid;
	public String photocount;
}

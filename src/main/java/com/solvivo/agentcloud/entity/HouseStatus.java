package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * The block comment below lists the six fields, though it spells projName differently from the
 * field.
 */
public class HouseStatus implements Serializable{
	/**
	 * price, projName, status, pricetype, area, msg
	 */
	public String price;
	/**
	 * Lower-case name, which is the spelling a reader must look up.
	 */
	public String projname;
	public String status;
	public String pricetype;
	public String area;
	public String msg;
}

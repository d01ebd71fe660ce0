/*
 * Serializable holder of result, message and five house attributes, all strings that stay null
 * until assigned.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RightHouseEntity implements Serializable{
	public String result;
	public String message;
	public String area;
	public String room;
	public String price;
	public String fitment;
	public String forward;
}

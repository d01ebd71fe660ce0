/*
 * Serializable holder of a result, message and five house text fields, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RightHouseEntity implements Serializable {
	public String result;
	public String message;
	public String area;
	public String price;
	public String room;
	public String forward;
	public String fitment;
}

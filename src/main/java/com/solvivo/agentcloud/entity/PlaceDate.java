/*
 * Holds one date slot as text: day count, description, discount, price, and whether it can be
 * placed or is checked.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PlaceDate implements Serializable{
	public String date;
	public String days;
	public String desc;
	public String discount;
	public String price;
	public String iscanplace;
	public String ischecked;
}

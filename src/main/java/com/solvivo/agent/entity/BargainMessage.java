/*
 * Serializable record of a user message with an offered price, holding the sender's registration
 * and contact values, the message text and creation time, and the house's id, layout, floor, area,
 * fitment and price fields, all as public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BargainMessage implements Serializable{
	private static final long serialVersionUID = -6195878915705277385L;
	public String messageid;
	public String regdate;
	public String username;
	public String email;
	public String content;
	public String createtime;
	public String userprice;
	public String mobilecode;
	public String room;
	public String hall;
	public String toilet;
	public String projname;
	public String houseid;
	public String purpose;
	public String forward;
	public String buildingarea;
	public String floor;
	public String totlefloor;
	public String fitment;
	public String pricetype;
	public String price;
}

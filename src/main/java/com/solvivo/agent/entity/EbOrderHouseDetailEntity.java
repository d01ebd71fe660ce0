/*
 * Serializable house detail with location, layout, floor, orientation, fitment, price, lease style
 * and owner contact fields, plus result and message strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class EbOrderHouseDetailEntity implements Serializable {
	public String result;
	public String message;
	public String houseid;
	public String district;
	public String projname;
	public String comarea;
	/**
	 * The area value and its unit arrive as separate strings, so read them together, as with price
	 * and pricetype.
	 */
	public String buildarea;
	public String buildareaunit;
	public String room;
	public String hall;
	public String toilet;
	public String floor;
	public String totalfloor;
	public String forward;
	public String fitment;
	public String price;
	public String pricetype;
	public String ownername;
	public String ownerphone;
	public String sensitivenotes;
	public String leasestyle;
}

/*
 * Serializable house data held in public string fields. Only housestate also has a getter and
 * setter, and they read the same public field.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of OnlineHouseEntity, with the fields its users read and write. */
public class OnlineHouseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String houseid;
	public String boardtitle;
	public String projname;
	public String room;
	public String hall;
	public String price;
	public String pricetype;
	public String buildingarea;
	public String housestate;

	public String getHousestate() {
		return housestate;
	}

	public void setHousestate(String housestate) {
		this.housestate = housestate;
	}

}

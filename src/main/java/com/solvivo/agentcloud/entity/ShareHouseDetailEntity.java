/*
 * Serializable house detail response whose twenty public string fields, declared in one statement,
 * all start null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ShareHouseDetailEntity implements Serializable {
	public String result, message, photo, phone, price, contactperson, pricetype, projname, buildingarea, buildingareatype, hall, toilet, indoorimgs, outdoorimgs, room,
	floor, totalfloor, suctureimgs, titleimg, forward;
}

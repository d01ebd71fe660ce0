/*
 * Serializable house detail holding a result, a message, image fields and listing figures such as
 * price, floor and building area. Every value, numeric or not, is a string and is null until
 * assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ShareHouseDetailEntity implements Serializable {


	public String titleimg;
	public String indoorimgs;
	public String suctureimgs;
	public String outdoorimgs;
	public String projname;
	public String result;
	public String room;
	public String hall;
	public String buildingarea;
	public String message;
	public String price;
	public String floor;
	public String totalfloor;
	public String forward;
	public String pricetype;
	public String contactperson;
	public String photo;
	public String buildingareatype;	
	public String phone;
    public String toilet;
	
}

/*
 * Holds one shared house listing: project, insert time, review status, price, area and room
 * counts, all as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MyShareHouse implements Serializable {
	public String id;
	public String projname;
	public String insertdbtime;
	public String reviewstatus;
	public String price;
	public String pricetype;
	public String buildingarea;
	public String buildingareatype;
	public String room;
	public String hall;
	public String toilet;
}

/*
 * Serializable record with house id, project name, location, area, floor, status, price and a
 * reason, all held as public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ClaimListHistoryEntity implements Serializable {
	public String id;
	public String houseid;
	public String projname;
	public String phone400;
	public String canceltime;
	public String district;
	public String comarea;
	public String buildingarea;
	public String floor;
	public String status;
	public String feature;
	public String price;
	public String reason;
}

/*
 * History row for a claimed house with cancel time, status and reason; price, area and floor are
 * kept as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ClaimListHistoryEntity implements Serializable{

	public String houseid;
	public String projname;
	public String buildingarea;
	public String price;
	public String phone400;
	public String district;
	public String comarea;
	public String id;
	public String floor;
	public String canceltime;
	public String status;
	public String reason;
	public String feature;
}

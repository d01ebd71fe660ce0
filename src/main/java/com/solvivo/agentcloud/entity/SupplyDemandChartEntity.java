package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * The rate fields are strings, so any charting code must parse them and cope with null or
 * non-numeric text.
 */
public class SupplyDemandChartEntity implements Serializable {
	/**
	 * name : 2013-10-01
	 * 
	 * agentrate : 供需 otheragentrate : 均价 userfocusrate : 流量
	 * 
	 */
	public String name;
	public String agentrate;
	public String otheragentrate;
	public String userfocusrate;
}

/*
 * Serializable chart row: a name and three rate values, all kept as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SupplyDemandChartEntity implements Serializable{
	public String name;
	public String agentrate;
	public String otheragentrate;
	public String userfocusrate;
}

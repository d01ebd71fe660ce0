/*
 * Holds an agent's binding quota by city: the maximum, the number used, and the unbind count, all
 * as text.
 */
package com.solvivo.agentcloud.entity;

public class XFBPortEntity {
	public String agentid;
	public String bindmax;
	public String havebind;
	public String unbind;
	public String city;
}

/*
 * Plain entry with an int agentid, so an unset id reads as 0, and a toString listing all four
 * fields.
 */
package com.solvivo.agent.entity;

public class TongshiBean {

	public int agentid;
	public String agentname;
	public String photo;
	public String passportname;

	@Override
	public String toString() {
		return "TongshiBean [agentid=" + agentid + ", agentname=" + agentname
				+ ", photo=" + photo + ", passportname=" + passportname + "]";
	}

}

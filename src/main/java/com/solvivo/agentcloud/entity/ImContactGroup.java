/*
 * Names a contact group with its member count. _id stays 0 unless it is assigned after
 * construction.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ImContactGroup implements Serializable{
	public int _id;
	public String name;
	public String num_member;

	public ImContactGroup(String name, String num_member) {
		super();
		this.name = name;
		this.num_member = num_member;
	}
	
	public ImContactGroup() {
		super();
	}
	
}

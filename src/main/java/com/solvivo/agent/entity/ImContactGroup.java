/*
 * Holds one contact group with its name and its member count, the count kept as a string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ImContactGroup implements Serializable {
	public int _id; // ID
	public String name; // 分组名
	public String num_member; // 联系人数量

	public ImContactGroup(String name, String num_member) {
		super();
		this.name = name;
		this.num_member = num_member;
	}

	public ImContactGroup() {
		super();
	}

}

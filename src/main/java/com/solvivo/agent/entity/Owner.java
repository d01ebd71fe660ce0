/*
 * Serializable holder of owner or customer contact fields; toString prints only ownername, phone
 * and customerphone, so the other fields never appear in its output.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Owner implements Serializable {

	// type 1 为业主 2 为委托客户
	public String ownername;
	public String phone;
	public String customerphone;
	public String id;
	public String imuser;
	public String isdefault;
	public String passportid;
	public String name;
	public String type;

	@Override
	public String toString() {
		return "Owner [ownername=" + ownername + ", phone=" + phone
				+ ", customerphone=" + customerphone + "]";
	}
}

/*
 * Describes one chat group with its local row id, name, portrait, host agent id, notification
 * state, server id, member counts and QR code address.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ImChatGroup implements Serializable{
	public int _id ;
	public String name;
	public String potrait;
	public String description;
	public String count;
	public String grouphost_agentid ;
	public String notifyState ;
	public String serverid;
	public String num_member;
	public String qrcode_url ;

	@Override
	public String toString() {
		// Prints fields in a different order from their declaration, with notifyState appended
		// after a comma and no space.
		return "ImChatGroup [_id=" + _id + ", name=" + name + ", potrait="
				+ potrait + ", description=" + description + ", count="
				+ count + ", serverid=" + serverid + ", num_member="
				+ num_member + ", qrcode_url=" + qrcode_url
				+ ", grouphost_agentid=" + grouphost_agentid + "," +
				"notifyState=" + notifyState + "]";
	}
}

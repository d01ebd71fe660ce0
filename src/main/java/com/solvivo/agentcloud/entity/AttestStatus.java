/*
 * Serializable review status of an agent's verification: reviewer, time, status and rejection
 * reason, plus the agent's project, card photo, work photo and phone details.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AttestStatus implements Serializable{

	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
	
	public String id;
	public String managerid;
	public String managername;
	public String opttime;
	public String status;
	public String unpassreason;
	public String agentId;
	public String city;
	public String newcode;
	public String projname;
	public String agentname;
	public String callingcardphoto;
	public String workphoto;
	public String createtime;
	public String prefixtel;
	public String phone400;
}

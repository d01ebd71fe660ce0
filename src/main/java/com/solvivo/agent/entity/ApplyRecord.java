/*
 * Serializable record of one application's status, insert time, project, warrant contact fields
 * and refusal reason, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ApplyRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appointmentstatus;
	public String inserttime;
	public String projname;
	/**
	 * 知客姓名
	 */
	public String warrantname;
	/**
	 * 知客电话
	 */
	public String warrantmobile;
	public String refusereason; //拒绝理由
}

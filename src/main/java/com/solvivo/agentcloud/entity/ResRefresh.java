/*
 * Serializable holder of four public string fields with no logic or validation.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ResRefresh implements Serializable{
	private static final long serialVersionUID = 1L;
	public String status;
	public String maxcount;
	public String rescount;
	public String maxtimes;
}

/*
 * Serializable holder of plan counts, days and project identity, as public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RefreshPlanEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String maxcount;
	public String resday;
	public String restimes;
	public String maxtimes;
	public String projectname;
	public String projectid;
	/**
	 * Empty, not null, on a new instance.
	 */
	public String isChecked="";
	
}

/*
 * Describes one project's refresh allowance: maximum and remaining refresh counts and days as
 * strings, plus a selection flag that starts as an empty string, not null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RefreshPlanEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/*项目ID*/
	public String projectid;

	/*项目名称*/
	public String projectname;

	/*最大刷新次数*/
	public String maxtimes;

	/*剩余可刷新次数*/
	public String restimes;

	/*最大刷新天数*/
	public String maxcount;

	/*剩余可刷新天数*/
	public String resday;

	/*是否在选择框选中 */
	public String isChecked="";
}

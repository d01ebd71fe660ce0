/*
 * Serializable carrier of five public string fields for one course item, with no logic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CourseInfo implements Serializable {
	public String title;
	public String des;
	public String photocover;
	public String url;
	public String opendate;
}

/*
 * Serializable course record with description, title, open date, URL and cover photo, all public
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 会学平台-课程信息实体
 * 
 */
public class CourseInfo implements Serializable {
	public String des;
	public String title;
	public String opendate;
	public String url;
	public String photocover;
}

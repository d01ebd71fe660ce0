/*
 * One second-level category with id, classname and pid strings.
 */
package com.solvivo.agent.entity;

public class ClassLevel2 {
	/**
	 * 咨询二级栏目列表实体类
	 */
	public String id;
	public String classname;
	public String pid;
}

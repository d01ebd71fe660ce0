/*
 * Holds filter and sort choices for a query as public strings, with a fixed serialVersionUID so
 * serialized copies stay readable after fields are added.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Sift implements Serializable{
	/**
	 * room :户型
	 * projname:项目名
	 * purpose:用途
	 * order:排序
	 * refreshtype：刷新方式
	 */
	private static final long serialVersionUID = 1L;
	public String room;
	public String projname;
	public String purpose;
	public String order;
	public String refreshtype;
	public String houseid;
}

/*
 * Wraps one project name from the project-list response in a serializable object.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/***
 * 新房利润管理清总冲回中的项目列表接口--返回对象
 */
public class Partitions implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**项目名称*/
	public String partition;
}

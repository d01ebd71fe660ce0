/*
 * Serializable bundle of project-related strings, such as names, aliases, address and area codes,
 * with no logic of its own.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 
 * desc: 楼盘变更提醒实体类
 */
public class EsfbgRemindEntity implements Serializable{
	/**
	 * A fixed UID keeps earlier serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public String isuse;
	public String purpose;
	public String projname;
	public String mainprojname;
	public String newcode;
	public String aliasnames;
	public String address;
	public String comarea;
	public String city;
	public String district;
	public String otherprojname;
	public String mainnames;
}

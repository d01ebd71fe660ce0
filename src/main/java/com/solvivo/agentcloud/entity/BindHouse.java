/*
 * Bound project record in which every field is a string except isChecked, which starts false.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BindHouse implements Serializable{
	public String id;//WebKey
	public String city;
	public String agentid;
	public String newcode;
	public String projname;//楼盘名称
	public String district;//分区
	public String area;//楼盘面积
	public boolean isChecked=false;
	
}

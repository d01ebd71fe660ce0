/*
 * Serializable report entry with author, title, status, content, memo and delete flags, ids, a
 * keyword flag, and result and message strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 房源鉴定
 * 
 */
public class HouseIdentify implements Serializable {
	public String agentid;
	public String userid;
	public String userrealname;
	public String title;
	public String reportstatusdesc;
	public String operationtype;
	public String sourcehouseid;
	public String replacedtext;
	public String reportcontent;
	public String description;
	public String inserttimestr;
	public String memoid;
	public String caneditmemo;
	public String candelete;
	public String id;
	public String iscontainskeyword;
	public String message;
	public String showmessage;
	public String reportstatusint;
	public String result;

	@Override
	public String toString() {
		// Joins the fields without separators, so a title A with caneditmemo 1 gives
		// "title:Acanedit1time:…". Only five fields appear.
		return "title:" + title + "canedit" + caneditmemo + "time:"
				+ inserttimestr + "username:" + userrealname + "comment:"
				+ description;
	}
}

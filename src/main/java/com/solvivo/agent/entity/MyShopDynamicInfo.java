/*
 * Holds one shop post with its content, photo, project, title, city and creator. It does not
 * implement Serializable.
 */
package com.solvivo.agent.entity;

public class MyShopDynamicInfo {
	public String content;
	public String newcode;
	public String id;
	public String photo;
	public String projname;
	public String title;
	public String city;
	public String agentid;
	public String createtime;
	public String managerid;
	public String managername;
	public String createtimestr;
	public String extendiondata;
}

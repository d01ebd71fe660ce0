/*
 * Serializable profile of another agent tied to a project, with user id, names, city, license
 * image link, add time and user type.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBFriendAgentInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String user_id;
	public String username;
	public String projname;
	public String newcode;
	public String city;
	public String license_url;
	public String addtime;
	public String sex; 
	public String district;
	public String realname;
	public String xfbUserType;
	 
}

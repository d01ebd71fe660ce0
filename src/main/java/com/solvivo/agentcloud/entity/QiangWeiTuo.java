/*
 * Holds a result and message with the user name, telephone and chat name returned alongside them.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangWeiTuo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String result;
	public String username;
	public String telephone;
	public String message;
	public String chatname;
}

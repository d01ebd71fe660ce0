/*
 * Serializable holder for a registration reply's message, username and code.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RegisterEntity implements Serializable {
	// <result>{"message":"手机已注册！","code":"-3.3"}</result>
	public String message;
	public String username;
	public String code;
}

/*
 * Reply holding result, code, message and description, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CodeResult implements Serializable{
	
	public String result;
	public String code;
	public String message;
	public String	description;
}

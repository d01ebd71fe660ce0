/*
 * Serializable response holder of public string fields with no defaults, so every field is null
 * until a caller assigns it.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ResultMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String status;
	public String maxtimes;
	public String rescount;
	public String msg;
	public String maxcount;
	public String restimes;
	public String sequencenumber;
	public String customerid;
	public String purposeid;
}

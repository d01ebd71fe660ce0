/*
 * Serializable base response whose result and message start as empty strings, while the other
 * public string fields stay null until assigned.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Result implements Serializable{
	private static final long serialVersionUID = 1L;
	public String result = "";
	public String message = "";
	public String isopen;
	public String posorderid;
	public String lock;
	public String mobile;
	public String pay_time;
	public String pushisopen;
	
	
	
	public Result(){}
	
	/**
	 * Only message is replaced, so result keeps its empty-string default and a null argument
	 * leaves message null.
	 */
	public Result(String message){
		this.message = message;
	}
	
}

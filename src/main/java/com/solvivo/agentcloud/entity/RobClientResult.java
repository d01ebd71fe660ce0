/*
 * Serializable response of public string fields, each null until set; isrobbed carries one of the
 * three codes listed on it.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RobClientResult implements Serializable{

	private static final long serialVersionUID = 1L;
	public String result;
	/**
	 * 0：可以抢
	 * 1：已被抢
	 * 2：抢客保护
	 */
	public String isrobbed;
	public String remainquan;
	public String tempname;
	public String imei;
	public String message;
	
	
}

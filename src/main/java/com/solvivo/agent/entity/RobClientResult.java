/*
 * Serializable holder of a result, message and four more string fields such as remainquan and
 * imei.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RobClientResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result ;
	public String message ;
	public String tempname;
	public String isrobbed;
	public String remainquan;
	public String imei ;
}

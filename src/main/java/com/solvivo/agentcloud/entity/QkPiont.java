/*
 * Holds an operatecode, an isopen flag and an imei value, all as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QkPiont implements Serializable {
	private static final long serialVersionUID = 1L;
	public String operatecode;
	public String isopen;
	public String imei;
}

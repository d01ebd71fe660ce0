/*
 * Serializable result holding a message, a number and a value for all buildings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**签名借口返回建筑面积
 */
public class AllBuildingNumEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String msg;
	public String number;
	public String alldong;
}

/*
 * Holds one nearby project's name, price, distance and count, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 附近楼盘
 */

public class HomeNearMapInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String projname;
	public String price;
	public String distance;
	public String esfnum;

}

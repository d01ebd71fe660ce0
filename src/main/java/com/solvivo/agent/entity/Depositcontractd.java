/*
 * Serializable deposit contract row: customer, address, trade status, deposit number and id, and
 * insert time.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 定金合同详情
 * 
 * 
 */
public class Depositcontractd implements Serializable {
	public String customername;
	public String address;
	public String tradestatus;
	public String depositnumber;
	public String inserttime;
	public String depositid;
	private static final long serialVersionUID = 1L;
}

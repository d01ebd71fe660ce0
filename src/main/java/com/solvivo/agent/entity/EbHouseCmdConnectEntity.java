/*
 * Serializable carrier for a purpose id and a customer's id, name and phone, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class EbHouseCmdConnectEntity implements Serializable {
	
	/**
	 * 用途id
	 */
	public String purposeid;
	/**
	 * 客户id
	 */
	public String customerid;
	/**
	 * 客户姓名
	 */
	public String customername;
	/**
	 * 客户电话
	 */
	public String customerphone;
}

/*
 * Serializable record of amount, detail, createtime, status and tradeid, all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TiXianListInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String amount;
	public String detail;
	public String createtime;
	public String status;
	public String tradeid;
}

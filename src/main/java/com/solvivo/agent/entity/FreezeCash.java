/*
 * Serializable record of one frozen amount with its detail text and creation time, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 冻结现金
 * 
 */
public class FreezeCash implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 金额
	 */
	public String amount;
	/**
	 * 冻结详情
	 */
	public String detail;
	/**
	 * 冻结时间
	 */
	public String createtime;
}

/*
 * Serializable record of one paid period: the pay date, its validity in days, in months and as an
 * end date, and a status string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PowerRecord implements Serializable {
	/**
	 * 电费日期
	 */
	public String paydate;
	public String claimmax;
    /**
     * 电费的有效天数
     */
	public String validdays;
	/**
	 * 电费的有效月数
	 */
	public String validmonths;
	/**
	 * 套餐有效期
	 */
	public String validdate;
	/**
	 * 电费状态，已续费，已过期
	 */
	public String bindmax;
}

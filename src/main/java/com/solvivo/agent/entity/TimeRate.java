/*
 * Serializable holder of one time slot and its two rates, with every value kept as a string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TimeRate implements Serializable {
	public String hourpart; // --时间段
	public String hourhitrate; // --转化率
	public String hourrefreshrate; // --刷新率
}

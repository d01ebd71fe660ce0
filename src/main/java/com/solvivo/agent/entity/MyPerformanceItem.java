/*
 * Holds one line of a performance breakdown as plain strings, with no behaviour.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MyPerformanceItem implements Serializable {

	/** 业绩明细名称 */
	public String pertype;
	/** 业绩明细金额 */
	public String permoney;
	/** 货币类型 */
	public String percentage;
	/** 佣金比例 */
	public String commission;

}

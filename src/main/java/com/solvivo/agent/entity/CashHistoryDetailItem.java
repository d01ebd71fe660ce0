package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 乐居币流入流出明细信息
 */
public class CashHistoryDetailItem implements Serializable {

	/**	 类型名称：流入类、流出类	 */
	public String typename;
	/**	 状态信息:发送中、已发送	 */
	public String statetext;
	/**	 状态：-1为待发送, 2为发送中, 0,1为已发送	 */
	public String state;
	/**	 时间	 */
	public String date;
	/**	 amount	 */
	public String money;
	/**	 id	 */
	public String bounsid;

	/**
	 * Explicit no-arg constructor, so instances can be created empty and filled field by field.
	 */
	public CashHistoryDetailItem() {
	}

}

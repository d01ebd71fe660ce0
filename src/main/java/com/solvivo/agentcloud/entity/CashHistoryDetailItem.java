/*
 * One withdrawal history row; money and state are strings, and statetext is stored independently
 * of state.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
* 提现历史记录实体类（二级页面）
*/

public class CashHistoryDetailItem implements Serializable {
	
	public String date;
	public String money;
	public String state;//提现状态（0表示提现申请中，1表示审核通过，2表示审核不通过）
	public String statetext;
	public String typename;
	public String bounsid ;
	
}

/*
 * Order query reply with status code, message, order list and TotalCount.
 */
package com.solvivo.agentcloud.entity;

import java.util.List;

public class BillOrderQueryEntity {

	public int Code; // 返回码
	public String Message; // Message：返回信息

	public List<BillOrderEntity> Content; // 交易订单 注意Content字段

	public int TotalCount;
}

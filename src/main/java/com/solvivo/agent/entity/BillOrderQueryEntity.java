/*
 * Order query reply: int code, message, total count and a list of orders.
 */
package com.solvivo.agent.entity;

import java.util.List;

/**
 * 订单查询
 *
 */
public class BillOrderQueryEntity {
	public int Code;
	public String Message;
	public int TotalCount;
	public List<BillOrderEntity> Content;
}

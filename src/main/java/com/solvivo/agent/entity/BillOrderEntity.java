/*
 * One order row for invoicing: trade and contract codes, invoice status and method as int codes,
 * product type, amount as a double, and creation time.
 */
package com.solvivo.agent.entity;

public class BillOrderEntity {
	/**
	 * 币币兑订单号
	 */
	public String TradeCode;
	/**
	 * 合同编号
	 */
	public String EContractCode;
	/**
	 * 开票状态（0：未到账，1：已到账，2：发票申请中，3：申请已处理，4：发票作废，5：发票已开具，6：发票已邮寄）
	 */
	public int InvoiceStatus;
	/**
	 * 开票方式（0：按件，1：统开）
	 */
	public int InvoiceType;
	/**
	 * 产品类型
	 */
	public String ProductType;
	/**
	 * 开票金额
	 */
	public double FAmount;
	/**
	 * 订单创建时间
	 */
	public String CCreateTime;
}

package com.solvivo.agentcloud.entity;

/**
 * InvoiceStatus and InvoiceType both use -1 as the unset default, so a zero value already carries
 * meaning and is not "missing".
 */
public class BillOrderEntity {
	public String TradeCode; // 交易编号
	public double FAmount; // 交易金额
	public int InvoiceStatus; // 发票状态 -1 默认 0未开 1开票中 2已开
	public String ProductType; // 产品类型
	public int InvoiceType; // 发票类型 -1默认 0 普通发票 1专用发票
	public String CCreateTime; // 创建时间(交易时间)
	public String EContractCode; // 秒单中报名编号
}

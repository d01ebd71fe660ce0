/*
 * Mutable request body for creating an e-invoice: header strings and int options plus lists of
 * taxable items and contracts. Required markers live only in the field comments and nothing here
 * checks them. Unset ints stay 0, so an unset InvoiceEntity reads as the partner value.
 */
package com.solvivo.agentcloud.entity;

import java.util.List;

public class CreateETicketEntity {
	/**
	 * 可选，用户Id（非必填）
	 */
	public int Uid;
	/**
	 * 可选，1:E票通，0：合作伙伴（非必填）
	 */
	public int InvoiceEntity;
	/**
	 * 城市名称（非必填）
	 */
	public String CityName;
	/**
	 * 可选，经纪人姓名（非必填）
	 */
	public String ManagerName;
	/**
	 * 发票抬头（必填）
	 */
	public String InvoiceHead;
	/**
	 * 开票日期（必填）
	 */
	public String InvoiceDate;
	/**
	 * 发票销售方纳税人识别号（必填）
	 */
	public String TaxpayerID;
	/**
	 * 备注（非必填）
	 */
	public String Remark;
	/**
	 * 纳税项目列表
	 */
	public List<BillTaxItemEntity> TaxableItems;
	/**
	 * 合同列表
	 */
	public List<BillFNumberEntity> Contracts;
}

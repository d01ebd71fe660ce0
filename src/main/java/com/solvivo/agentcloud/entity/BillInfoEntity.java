package com.solvivo.agentcloud.entity;

/**
 * All fields are strings, so flags such as issuccess ("0"/"1") and titletype ("1"/"2") must be
 * compared as text, not numbers.
 */
public class BillInfoEntity {
	// 经济人ID
	public String agentid;
	// 城市拼音
	public String city;
	// 创建时间
	public String createtime;
	// 发票内容
	public String invoicecontentcode;
	// 发票内容名称
	public String invoicecontentdesc;
	// 是否开发票 0关闭 1开启
	public String issuccess;
	// 纳税人识识号
	public String taxpayerid;
	// 发票抬头名称
	public String title;
	// 发票抬头类型 1个人 2公司
	public String titletype;
}

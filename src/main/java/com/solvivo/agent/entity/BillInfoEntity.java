/*
 * Invoice header details for an agent in a city: title and its type, remark text and code,
 * taxpayer id, success flag and creation time. titletype and issuccess hold codes "0" or "1" as
 * strings.
 */
package com.solvivo.agent.entity;

public class BillInfoEntity {

	/**
	 * 城市
	 */
	public String city;
	/**
	 * 经纪人Id
	 */
	public String agentid;
	/**
	 * 抬头
	 */
	public String title;
	/**
	 * 抬头类型：0：个人，1：单位
	 */
	public String titletype;
	/**
	 * 发票备注
	 */
	public String invoicecontentdesc;
	/**
	 * 发票备注代码（来源于开票信息查询接口）
	 */
	public String invoicecontentcode;
	/**
	 * 发票抬头纳税人识别号
	 */
	public String taxpayerid;
	/**
	 * 是否成功,0:失败，1:成功
	 */
	public String issuccess;
	/**
	 * 创建时间
	 */
	public String createtime;

}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 购买产品Model
 */
public class AdvancedOrderEntity implements Serializable
{
	/**
	 * Paging values arrive as Strings too, so parse them before computing page counts.
	 */
	public String result;  //返回码
	public String message;   //返回提示
	public String pageindex;  //当前页
	public String showtitle;   //类型（标题）
	public String pagesize;   //每页行数
	public String totalcount;    //总记录数
	public String prepaycontractno;   //预付合同编号
	public String orderno;   //订单编号
	public String quantity;  //购买数量
	public String purchaseway;  //购买方式
	public String purchasetime;   //购买日期
	public String purchasewaystr;  //购买方式描述
	public String productclass;  //销售产品类别
}

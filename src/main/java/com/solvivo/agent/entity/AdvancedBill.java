package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Every field is a String that holds the server reply as received; parse the amounts before any
 * arithmetic.
 */
public class AdvancedBill implements Serializable{
	public String result;  //返回码
	public String message;   //返回提示
	public String payflowno;  //订单号
	public String purchaseway;  //购买方式
	public String purchasetime;  //购买时间
	public String avalibtime;  //生效时间
	public String totalamount;   //总款
	public String meetpay;   //应付
	public String actualpay;  //实付
	public String url;    //订单详情地址
	public String name;     //产品名称
	public String contractno;   //预付合同编号
	public String tradetitle;    //标题
	public String params;      //参数
	
}

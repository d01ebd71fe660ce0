package com.solvivo.agent.entity;

import java.io.Serializable;

public class Phonefee implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;

	public String message;

	public String agentname;

	public String mobilecode;// 手机号码

	public String belong;// 号码运营商

	/**
	 * A limit number, or unlimited when the account has credit, so it may not parse as a number.
	 */
	public String productcount;// 有信用是无限制，否则就有具体的数字。

	public String price_goods;// 商品价格余额
	public String discount_rate;// 折扣率
	public String ret_code;// 返回码
	public String ret_msg;// 返回信息

	public String money_order;// 支付金额
	
	public String oid_goodsitem;// string 商品明细号 移动联通用

	/**
	 * Defaults to 0 in the response.
	 */
	public String money_given;// "money_given": 0, 赠送的佣金 return_money

}

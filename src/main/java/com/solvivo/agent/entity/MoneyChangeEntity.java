package com.solvivo.agent.entity;

import java.io.Serializable;

public class MoneyChangeEntity implements Serializable {

	public String no_order;// 订单号
	public String mobilecode;// 手机号码
	public String state;//支付状态
	public String price_goods;// 充值金额
	public String money_given;// 获得经纪币
	/**
	 * Shown negated by MoneyChangeAdapter as the spent amount.
	 */
	public String price_order;// 支付金额
	/**
	 * Expected as "yyyy-MM-dd'T'HH:mm:ss" by MoneyChangeAdapter.
	 */
	public String createtime;// 支付时间
}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 我的钱包信息
 * 
 */
public class MyWallet implements Serializable {

	/**
	 * All amounts are strings, so parse them before doing any arithmetic.
	 */
	private static final long serialVersionUID = 1L;

	/** 现金账户余额 */
	public String money_cash;
	/** 冻结金额， */
	public String freeze_cash;
	/** 优惠券信息 */
	public String message;
	/** 返回结果 */
	public String result;
	/** 可提现 */
	public String withdraw_cash;
	/** 预付款总额-使用 */
	public String money_given;
	/** 最新提现后帐户总额 */
	public String withdraw;
	/** 消费金额 */
	public String bondexchangemoney;
	/** 消费积分 */
	public String bondexchangepoint;
	/** 新房积分 */
	public String newhousescore;
	/** 优惠券 */
	public String givensum;
	/** 广告图 */
	public String promotionimg;
	/** 回购金额 */
	public String money_bgiven;
	/** 优惠券余额 */
	public String money_cgiven;
	/** 当前优惠券下载余额*/
	public String money_dgiven;
	/** 积分 */
	public String point;
	/** 优惠券余额-调用方法 */
	public String money_tgiven;
	/** 已回购金额 */
	public String money_wgiven;
	/** 精品套餐是否显示(0不显示，1显示) */
	public String ishaswsfb;

	/**
	 * Plain string fields with no defaults; they are null until assigned.
	 */
	public String totalquantity;
	public String agentid;

}

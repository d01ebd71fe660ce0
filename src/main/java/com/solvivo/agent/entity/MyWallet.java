/*
 * Carries one agent's wallet reply: cash, grant, frozen and withdrawable amounts, points, bond
 * exchange values and flags. Every value is a string, so amounts must be parsed before any
 * arithmetic. The flag fields hold "0" or "1".
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MyWallet implements Serializable {

	private static final long serialVersionUID = 1L;
	public String agentid;
	/** 可用余额 */
	public String money_cash;
	/** 可用赠款 */
	public String money_given;
	/** 冻结资金 */
	public String freeze_cash;
	/* 可提现金额 */
	public String withdraw_cash;
	/* 名片头像赠款 */
	public String money_cgiven;
	/* 擂主赠款 */
	public String money_dgiven;
	/* 会员激活赠款 */
	public String money_bgiven;
	/* 网销赠款 */
	public String money_wgiven;
	/* 回收赠款 */
	public String money_tgiven;
	public String point;
	public String bondexchangemoney;
	public String bondexchangepoint;
	/** 可提现金额 */
	public String withdraw;
	/** 赠送金额个数 */
	public String givensum;
	/** 是否激活 0- 无   1-有*/
	public String ishaswsfb;
	/** 促销链接 */
	public String promotionimg;
	/** 是否有新房积分奖励;1-有，0-无*/
	public String newhousescore;
	
	
	public String result;
	public String message;
}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 账户明细实体类
 */
public class AccountDetailInfo implements Serializable{
	/**
	 * Every field is a String and holds the server text as received, so amounts must be parsed
	 * before any arithmetic.
	 */
	public String amount;//剩余金额
	public String message; //返回信息
	public String servertime;//当时服务器时间
	public String type;//类型 1：余额变动  2：账户充值
	public String billtype;//账单类型   1:扣费  2 ：充值
	public String content;//内容描述
	public String moneyquantity;//扣费信息金额
	public String title;//标题
	public String createtime;//时间
	public String inouttype;//出入账类型     
	public String sequenceid;//充值流水 ID    
	public String state;//充值状态 
	public String afterbalancequantity;//充值剩余金额
	public String extorderid;//订单号
	public String description;//充值描述
	
	/**
	 * The only non-String field; it defaults to 0 when not set.
	 */
	public int count;
	
}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 账户金额
 * @param object 接口未定义
 * @param error 接口未定义
 * @param balance	账户可用余额
 * @param tips	余额不足预警  1预警  当返回字段BALANCE 小于返回的字段LOWESTQUANTITY时是真
 * @param servertime服务器当前时间
 */
public class XFBAccountBalance implements Serializable {
	
	/**
	 * Every amount is a String, so parse it to double before comparing balance with
	 * lowestquantity.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * object : 接口未定义
	 */
	public String object;

	/**
	 * error : 接口未定义
	 */
	public String error;
	/**
	 * 可用余额
	 */
	public String balance;//double
	/**
	 * 冻结余额
	 */
	public String balanceforfreeze;//double
	/**
	 * 总余额
	 */
	public String balancefortotal;//double
	/**
	 * 起呼最低余额
	 */
	public String balanceforkiting;//double
	/**
	 * 预警线
	 */
	public String lowestquantity;//double
	
	
	/**
	 * tips : 余额不足预警 1预警 当返回字段BALANCE 小于返回的字段LOWESTQUANTITY时是真
	 */
	public String tips;
	
	/**
	 * servertime : 服务器当前时间
	 */
	public String servertime;
	
	/**
	 * @ignore true/false true表示接口访问成功，false表示服务器错误
	 */
	public String result;
	
	/**
	 * @ignore 错误信息描述
	 */
	public String message;

	/**
	 * The explicit no-arg constructor keeps default construction possible for reflective creation.
	 */
	public XFBAccountBalance() {
	}
}

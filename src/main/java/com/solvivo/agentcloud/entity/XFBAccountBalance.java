/*
 * Carries an account balance reply: a result flag, a message, a raw object string and the separate
 * balance figures. Every figure is text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBAccountBalance implements Serializable {

    /**
     * The fixed serial version keeps serialized copies compatible across field changes until this
     * number is changed.
     */
    private static final long serialVersionUID = 1L;
	/**
	 * 返回标识
	 */
	public String error;
	/**
	 * 返回信息
	 */
	public String message;
	/**
	 * 余额集合
	 */
	public String object;
	/**
	 * 账户余额
	 */
	public String balance;
	/**
	 * 账户冻结金额
	 */
	public String balanceforfreeze;
	/**
	 * 账户续卡金额
	 */
	public String balanceforkiting;
	/**
	 * 账户总金额
	 */
	public String balancefortotal;
	/**
	 * 最低限额
	 */
	public String lowestquantity;
	/**
	 * 服务器当前时间
	 */
	public String servertime;
	/**
	 * 小费提醒
	 */
	public String tips;
}

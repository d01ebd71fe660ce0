package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 银行卡信息
 * 
 */
public class BankCard implements Serializable {
	/**
	 * A bank card entry; bankid references the bank record and cardnumber holds the card number.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Id
	 */
	public String id;
	/**
	 * code
	 */
	public String code;
	/**
	 * name
	 */
	public String name;
	/**
	 * icon
	 */
	public String icon;
	/**
	 * 排列顺序
	 */
	public String showorder;

	public String createtime;

	public String updatetime;
	/**
	 * city 新经纪城市
	 */
	public String city;
	/**
	 * bankid 银行卡Id外键
	 */
	public String bankid;
	/**
	 * bankname 银行卡名称
	 */
	public String bankname;
	/**
	 * bankCode 银行卡代码
	 */
	public String bankCode;
	/**
	 * cardnumber 银行卡号
	 */
	public String cardnumber;
}

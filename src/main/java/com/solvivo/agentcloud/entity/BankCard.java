/*
 * Serializable bank card record: card number, bank code, id and name, icon, display order, city
 * and timestamps.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BankCard implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cardnumber;//卡号
	public String code;
	public String id;
	public String name;
	public String icon;//银行卡图标
	public String bankCode;//银行编号
	public String createtime;
	public String updatetime;
	public String showorder;
	public String bankid;//银行id
	public String bankname;
	public String city;
}

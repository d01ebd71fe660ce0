package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Balance amounts are strings and must be parsed before adding them up.
 */
public class HouseCoinUseEntity implements Serializable {
	public String usemoney_commongiven;// 常规赠款
	public String bank_cash;// 现金
	public String usemoney_cash;// 现金使用
	public String rmoney_cash;// 预付款
	public String usemoney_cgiven;// 置业赠款
	public String usemoney_sepcialgiven;// 指定赠款
	public String message;// 返回信息提示
	public String result;// 返回结果
	public String servicesaler;// 销售
	public String ssousername;// 用户名
}

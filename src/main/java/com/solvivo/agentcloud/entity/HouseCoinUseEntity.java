package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Several totals listed below, such as usemoney_cgiven, are sums of per-floor values; this class
 * only holds the final strings, so the summing happens elsewhere.
 */
public class HouseCoinUseEntity implements Serializable {
	  /**	message提示信息
	      bank_cash bank_cash
	      count_cash（沟通币总账户余额）
	      ssousername搜房帮登录用户名（电话号码）
	      servicesaler jisgvg
	      rmoney_cash rmoney_cash ;按floor可以获取rmoney_cash1-rmoney_cash19，加起来得到总的rmoney_cash
	      物业收益 '' ;按floor可以获取rmoney_cash20-rmoney_cash29，加起来得物业收益，显示在“30天后”和“7天后”（剩余比例着 沟通币总金额：bank_cash和count_cash的和)
	      usemoney_cgiven 超级赠款 ；按floor可以获取usemoney_cash20-usemoney_cash29，加起来得到usemoney_cgiven
	      usemoney_commongiven 普赠 ； 按floor可以获取usemoney_cash30-usemoney_cash38 ，加起来得到usemoney_commongiven
	      usemoney_sepcialgiven 特赠 ；按floor可以获取usemoney_cash1-usemoney_cash9，加起来得到usemoney_sepcialgiven
	      usemoney_cash1-usemoney_cash9,usemoney_cash20-usemoney_cash29,usemoney_cash30-usemoney_cash38 按floor可以获取8,20,30 的usemoney_cash，加起来得到动账总额（支出）
	      usemoney_cash ；相当于consume_cash*/
	  public String bank_cash;
	  /**
	   * Only the fields declared below exist; count_cash from the list above has no field.
	   */
	  public String message;
	  public String result;
	  /**
	   * Stored as one total; the per-floor rmoney_cash values it is summed from are not kept.
	   */
	  public String rmoney_cash;
	  public String servicesaler;
	  public String ssousername;
	  public String usemoney_cash;
	  public String usemoney_cgiven;
	  public String usemoney_commongiven;
	  public String usemoney_sepcialgiven;
}

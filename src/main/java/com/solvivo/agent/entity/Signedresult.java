/*
 * Result and message plus continuoussignnum and surprise fields, all Strings; the class is not
 * Serializable.
 */
package com.solvivo.agent.entity;

public class Signedresult {
	public String result;
	public String message;
	public String continuoussignnum;// 连续签到天数
	public String issurprice;// 是否抽奖

	public String surprisetext;// 奖品描述
	public String surpriselink;// 点接地址
}

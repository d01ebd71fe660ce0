package com.solvivo.agent.entity;

import java.io.Serializable;

/** 佣金明细 */
public class DeserveDetail implements Serializable{
	/**
	 * Money values are Strings; parse them before adding or comparing.
	 */
	public String result;// 返回结果
	public String message;//错误信息提示
	public String itemtypename;//类型
	public String thismoney;//本次佣金
	public String itemtype;//类型
	public String itemmoney;//原佣金
}

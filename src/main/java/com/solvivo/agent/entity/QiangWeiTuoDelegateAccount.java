package com.solvivo.agent.entity;

import java.io.Serializable;

public class QiangWeiTuoDelegateAccount implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The money value "0" means the package is free. Compare it as text, since "0.00" would not
	 * match.
	 */
	public String result;
	public String message;
	public String ishave;//是否购买了套餐 0 表示未购买 1表示购买
	public String deduct; //每次委托者抽取自己的佣金
	public String money;	//现在套餐的售价 是0值则是免费
	public String make;	//每次获得中介给出的佣金比例
	public String packagevalue;//套餐的价钱
	public String paper;//套餐的委托份数
	public String remain;//剩余份数
}

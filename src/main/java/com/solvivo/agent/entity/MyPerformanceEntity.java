package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 我的业绩
 */
public class MyPerformanceEntity implements Serializable {

	/**
	 * 床位/交易编号
	 */
	public String tradenumber;
	/**
	 * 交易金额 *每月默认显示交易金额，之后每个月的业绩要获得发放业绩之后的主持计算之后的值
	 */
	public String tradetotalpermoney;
	/** 交易金额的单位 */
	public String tradetotalpricetype;
	/** 交易时间 */
	public String inserttime;
	/** 月度业绩金额 */
	public String monthtotalpermoney;
	/** 月度金额的单位 */
	public String monthtotalpricetype;
	/** 交易id */
	public String tradeid;
	
	/**
	 * 日期分组 yyyy-MM
	 */
	public String ymgroup;
}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 市场行情条件实体
 * 
 */
public class MarketConditionEntity implements Serializable {
	/** 返回结果 */
	public String result;
	/** message */
	public String message;
	/** agentid */
	public String agentid;
	/** 目的 */
	public String purpose;
	/** 租赁方式 */
	public String rentaltype;
	/** 区域1 */
	public String district1;
	/** 商圈1 */
	public String comarea1;
	/** 区域2 */
	public String district2;
	/** 商圈2 */
	public String comarea2;
}

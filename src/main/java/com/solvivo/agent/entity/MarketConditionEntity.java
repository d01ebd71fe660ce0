package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 市场限制业务、维护信息、反馈信息
 */
public class MarketConditionEntity implements Serializable{
	
	/**
	 * result carries the maintenance state and message is the text shown with it.
	 */
	public String result;//维护状态
	public String message;//维护提示信息
	public String purpose;//房源类型
	public String rentaltype;//租赁类型
	public String comarea1;// （大板块）
	public String comarea2; // （小板块）
	public String district1;//区县(大板块)
	public String district2;//区县(小板块)
	public String agentid;
}

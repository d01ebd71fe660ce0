/*
 * Serializable set of house and visitor counts, with separate CRM and wireless figures, plus
 * cancellation prompts for illegal and overdue houses.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BangCountInfo implements Serializable {
	
 	public String housecount;
	
	public String houseadd; // CRM新增房源数
	
	public String syhousecurrent; // CRM今日房源新增数
	
	public String yesterdayhits; // CRM昨日访客数
	
	public String wirelesshousecount; // 无线端房源数
	
	public String wirelesssyhousecurrent; // 无线端今日新增房源
	
	public String wirelessyesterdayhits; // 无线端昨日新增点击
	
	public String illegalhouse; // 募集中的楼盘不开楼盘取消提示
	
	public String overduehouse; // 逾期房源取消提示
	
}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 房源置顶
 * 
 */
public class HouseTopEntity implements Serializable {
	/** 总条数 */
	public String allcount;
	/** 点击消费总额 */
	public String clickcostsum;
	/** 点击量之和 */
	public String clickcountsum;
	/** 是否拥有置顶房源 (0无，1有) */
	public String haswirelesshouse;
	/** 错误信息 */
	public String message;
	/** 页码 */
	public String page;
	/** 每页条总条数 */
	public String pagesize;
	/** 返回状态 */
	public String result;

}

/*
 * Serializable record of one announcement: the agent's name and id plus the announcement time.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 公客圈公告
 *
 */
public class FPT_IternalFollow implements Serializable{

	public String  agentname; //经纪人名称
	public String commenttime; //公告时间
	public String agentid; //经纪人ID
	
}

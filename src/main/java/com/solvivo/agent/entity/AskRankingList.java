/*
 * One row of an agent ranking list in twelve public string fields, including ranking, reward and
 * answercount, all null until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 新增代理人咨询排行榜实体类
 *
 */
public class AskRankingList implements Serializable {
	public String username;
	public String comname;
	public String ranking;
	public String rewardnumber;
	public String reward;
	public String photourl;
	public String city;
	public String groupid;
	public String agentname;
	public String answercount;
	public String mendianname;
	public String userid;
	
}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 悬赏 和 发布问题类 单个问题解析的bean
 * 
 * 
 */
public class RewardQuestion implements Serializable {
	/* 问题标题 */
	public String title;
	/* 回答总数 */
	public String answercount;
	/* 问题id */
	public String askid;
	/* 问题悬赏分 */
	public String xuanshang;
	/* 问题包含的tag标签Tag1|tag2 ，|分隔 */
	public String tags;

}

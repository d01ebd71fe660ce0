package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 我的回答
 */
public class MyAnswerQuestion implements Serializable

{
	/* 问题标题 */

	public String title;
	/* 最佳回答 ：“True” “Flase” */
	public String best;
	/* 问题id */
	public String askid;
	/* 回答的内容 */
	public String answercontent;
	/* 回答总数 */
	public String answercount;
	/* 回答时间 */
	public String answerdate;
	/* 提问状态 ：关闭，正常，未审核，草稿 */
	public String answerstate;
}

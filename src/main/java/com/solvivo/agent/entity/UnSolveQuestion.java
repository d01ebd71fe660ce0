package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 未解决 全部 和 全部里面的标签的 问题类
 * 
 * 
 */
public class UnSolveQuestion implements Serializable {
	/* askid */
	public String askid;
	/* 返回状态码 */
	public String code;
	/* 标签 */
	public String tags;
	/* 问题标题 */
	public String title;
	/* 答案总数 */
	public String answercount;
	/* 悬赏分 */
	public String xuanshang;
	/* 用户的图片 */
	public String picurl;
	/* 用户的名称 */
	public String showtag;
	/* 用户的 uid */
	public String id;
	/* 问题的url */
	public String url;
	/* 问题的classsid */
	public String classsid;
	/* 城市的newcode */
	public String newcode;
}

/*
 * Holds one question's details as twenty-four public string fields, null until set, covering the
 * asker, title, category, dates, location, counts and state.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AskDetailInfo implements Serializable {
	/**
	 * 问答详情的实体类
	 */
	private static final long serialVersionUID = 1L;
	public String AskId;
	public String NewCode;
	public String AskUserName;
	public String AskTag;
	public String CityName;
	public String Title;
	public String ClassID;
	public String ClassName;
	public String AskDate;
	/**
	 * AskBrowserCount, AnswerCount, AttentionCount and AllCount are strings, so they need parsing
	 * before sums or comparisons.
	 */
	public String AskBrowserCount;
	public String AnswerCount;
	public String AttentionCount;
	public String Content;
	public String AllCount;
	public String Score;
	public String IsAttention;
	public String Level;
	public String TitleL;
	public String Comarea;
	public String Image;
	public String xuanShang;
	public String District;
	public String State;
	public String AskUserID;
}

/*
 * Carries one answer's nineteen public string fields, null until set, plus two int drawable ids
 * for the like and dislike icons.
 */
package com.solvivo.agent.entity;

import com.solvivo.R;

import java.io.Serializable;

public class AnswerDetailIfo implements Serializable {
	/**
	 * 回答的实体类
	 */
	private static final long serialVersionUID = 1L;
	public String Id;
	public String AgentName;
	public String AgentType;
	public String AdvisorCity;
	public String ComName;
	public String PhotoUrl;
	public String Content;
	public String Date;
	public String Level;
	public String UserName;
	public String AgentId;
	public String AgentUrl;
	public String Ding;
	public String Cai;
	public String Title;
	public String UserId;
	public String GroupId;
	public String IsDingCai;
	public String MobileCode;
	
	/**
	 * Both ids start at the ask_zan_un and ask_cai_un drawables and are non-final, so code can
	 * swap in other resources for each answer.
	 */
	public int ImageID = R.drawable.ask_zan_un;
	public int ImageCaiId = R.drawable.ask_cai_un;
}

/*
 * Has the same nineteen string fields as AnswerDetailIfo but no drawable ids, and every field
 * stays null until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BestAnswerInfo implements Serializable{
	/**
	 * 最新回答上的网络请求返回的实体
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
	/**
	 * Ding and Cai are counts kept as strings, and IsDingCai is a separate string flag that
	 * nothing here constrains.
	 */
	public String Ding;
	public String Cai;
	public String Title;
	public String UserId;
	public String GroupId;
	public String IsDingCai;
	public String MobileCode;
}

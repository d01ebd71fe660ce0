/*
 * Carries the reply to a thumbs-down on an answer in four public string fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AnswerCaiBackInfo implements Serializable{
	/**
	 * 踩返回数据实体类
	 */
	private static final long serialVersionUID = 1L;
	public String code;
	public String errmsg;
	public String answerid;
	public String cai;
}

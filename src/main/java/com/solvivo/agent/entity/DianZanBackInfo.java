/*
 * Carries the reply to a like on an answer in four strings, ding among them.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DianZanBackInfo implements Serializable{
	
	/**
	 * 点赞返回数据的实体类
	 */
	private static final long serialVersionUID = 1L;
	public String code;
	public String errmsg;
	public String answerid;
	public String ding;
}

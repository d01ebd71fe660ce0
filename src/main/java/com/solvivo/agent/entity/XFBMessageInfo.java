package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 返回的信息
 * @param result -》 返回的结果集
 * @param message -》 返回的提示
 * 
 */
public class XFBMessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * result : 返回的结果
	 */
	public String result;

	/**
	 * message : 返回的提示
	 */
	public String message;
	
	public String content ; //站内推荐有
}

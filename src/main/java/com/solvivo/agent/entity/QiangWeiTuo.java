package com.solvivo.agent.entity;

import java.io.Serializable;

public class QiangWeiTuo implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * result can be negative, for example "-2" or "-1", so compare the text and do not assume a
	 * positive value means success.
	 */
	public String result;// 返回结果：-2 手机不能为空、-1上传状态 失败、 1成功、 2x 意见采纳失败'', 3参数有误
	/**
	 * 认证中介的姓名
	 */
	public String username;
	/**
	 * 认证中介的手机号
	 */
	public String telephone;
	/**
	 * 认证中介的IM账号
	 */
	public String chatname;
	/**
	 * 单条结果后的提示信息
	 */
	public String message;
}

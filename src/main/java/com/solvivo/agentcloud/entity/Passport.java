/*
 * Holds a phone-validity reply: result, error text, the validity flag and the phone number.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Passport implements Serializable {
	private static final long serialVersionUID = 1L;
	public String return_result;// 返回结果
	public String error_reason;// 返回错误提示
	public String ismobilevalid;// 0 表示无效,1有效
	public String mobilephone;// 手机号
}

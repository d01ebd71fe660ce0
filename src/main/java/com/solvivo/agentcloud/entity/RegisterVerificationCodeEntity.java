/*
 * Serializable holder for a verification-code reply: message, result and a pipe-joined username.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RegisterVerificationCodeEntity implements Serializable {

	public String message;
	public String result;
	public String username; // 格式：操作人员标识|手机|验证码

}

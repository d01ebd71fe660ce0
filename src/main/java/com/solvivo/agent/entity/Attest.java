/*
 * Serializable reply to a verification request, with result, message, status and msg strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 认证
 */
public class Attest implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 是否成功 */
	public String result;
	/** 消息 */
	public String message;
	/** 状态信息 */
	public String status;
	/** 状态信息 */
	public String msg;
}

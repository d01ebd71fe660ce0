/*
 * Serializable reply to a verification check: verifyflag, message, content and the server's time,
 * all strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 认证
 */
public class Authentication implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 是否成功 */
	public String verifyflag;
	/** 消息 */
	public String message;
	/** 内容 */
	public String content;
	/** 服务器时间 */
	public String servertime;
}

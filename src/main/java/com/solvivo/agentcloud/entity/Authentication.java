/*
 * Serializable verification reply with a flag, content, message and server time.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Authentication implements Serializable {

	private static final long serialVersionUID = 1L;
	public String verifyflag; // 验证成功标识: 0启动页 1 注册页 2 闪退
	public String content;
	public String message;
	public String servertime;
}

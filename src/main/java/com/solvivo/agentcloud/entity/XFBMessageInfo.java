/*
 * Carries a result flag, a description and the text of a message. Everything is held as plain
 * strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
	/**
	 * 结果
	 */
	public String result;
	/**
	 * 描述
	 */
	public String message;
	/**
	 * 短信内容
	 */
	public String content;
}

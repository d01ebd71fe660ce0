/*
 * Serializable reply carrying a result code, a message, an agree flag, and an agreement's title
 * and content.
 */
package com.solvivo.agent.fenbao;

import java.io.Serializable;

/**
 * 协议
 */
public class ProtocolInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String isagree;
	public String title;
	public String content;

	
}

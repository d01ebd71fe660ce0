/*
 * Holds an agreement's title, content and isagree flag with a result and message.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ProtocolInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;

	public String isagree;// （0：否；1：是）是否确认同意
	public String message;

	public String result;

	public String content;
}

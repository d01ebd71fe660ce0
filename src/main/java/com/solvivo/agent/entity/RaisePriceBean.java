/*
 * Serializable pair of public strings, a result and a message.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RaisePriceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	/** 错误信息 */
	public String message;

}

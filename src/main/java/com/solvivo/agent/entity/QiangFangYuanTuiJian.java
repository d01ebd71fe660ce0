/*
 * Serializable response that carries only a result code and a message string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class QiangFangYuanTuiJian implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;
	public String message;
}

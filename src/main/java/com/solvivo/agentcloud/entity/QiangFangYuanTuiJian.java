/*
 * Holds only a result and message reply, both as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangFangYuanTuiJian implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String result;
	public String message;
}

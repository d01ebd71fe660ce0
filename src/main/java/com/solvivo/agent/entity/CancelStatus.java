/*
 * Serializable reply to a cancel request: success flag, message, result and the trade status code.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CancelStatus implements Serializable{
	public String cancelsuccess;//0失败，1成功
	public String message;
	public String result;
	public String tradestatus; // 包下留状态 0代表可以点“取消” 1 代表不可以点“取消”
}

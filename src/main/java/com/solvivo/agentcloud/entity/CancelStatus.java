/*
 * Cancel reply with result, message, cancelsuccess and tradestatus, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CancelStatus implements Serializable{
	public String result;
	public String message;
	public String cancelsuccess;//true表示查询到可取消产品，则继续取消操作
	public String tradestatus;
}

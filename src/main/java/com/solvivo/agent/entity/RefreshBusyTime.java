/*
 * Serializable holder of result, message and full, busy and less-busy time strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 刷新方案预定刷新时间类
 *
 */
public class RefreshBusyTime implements Serializable{
	private static final long serialVersionUID = 1L;
	public String message;
	public String fulltime;
	public String lessbusytime;
	public String busytime;
	public String result;
}

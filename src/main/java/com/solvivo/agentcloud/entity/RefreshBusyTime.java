/*
 * Holds a result, a message and three time-slot values as independent public strings. The numbered
 * labels in the field notes are not enforced anywhere in this class.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RefreshBusyTime implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;

	public String message;

	/** 1、繁忙时段 */
	public String busytime;
	/** 2、较忙时段 */
	public String lessbusytime;
	/** 3、充裕时段 */
	public String fulltime;

}

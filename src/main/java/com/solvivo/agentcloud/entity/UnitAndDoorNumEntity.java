/*
 * Serializable reply carrying a message, a number and allfanghao as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class UnitAndDoorNumEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String msg;
	public String number;
	public String allfanghao;
}

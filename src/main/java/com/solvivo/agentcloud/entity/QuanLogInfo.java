/*
 * Holds one log entry as four public strings; no serialVersionUID is declared, so the JVM derives
 * one from the class shape.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QuanLogInfo implements Serializable {
	public String amount;
	public String time;
	public String logdes;
	public String agengtid;
}

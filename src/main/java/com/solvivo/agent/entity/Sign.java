/*
 * Serializable sign-in reply holding result, message, signinamount and resultcount strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Sign implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result, message, signinamount;
	public String resultcount;
}

/*
 * Serializable triple of result, message and an extra string, with a fixed serialVersionUID.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FalseHouseReasonMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String string;
}

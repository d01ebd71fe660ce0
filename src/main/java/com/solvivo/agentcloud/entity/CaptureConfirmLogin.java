/*
 * Confirmation reply holding only a result string and a message string.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CaptureConfirmLogin implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String result;
	public String message;
}

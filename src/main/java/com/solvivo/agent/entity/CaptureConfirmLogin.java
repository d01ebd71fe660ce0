/*
 * Serializable holder for a result string and a message string, with no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CaptureConfirmLogin implements Serializable {

	private static final long serialVersionUID = 1L;
	public String result;
	public String message;

}

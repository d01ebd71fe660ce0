/*
 * Serializable holder for result, message, code and description strings, with no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CodeResult implements Serializable {
	
	public String result;
	public String message;
	public String code;
	public String description;

}

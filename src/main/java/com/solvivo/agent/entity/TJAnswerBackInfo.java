/*
 * Serializable reply holder: code and message plus three String value fields, with a fixed
 * serialVersionUID.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TJAnswerBackInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
	public String rich;
	public String jifen;
	public String exp;
}

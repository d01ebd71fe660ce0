/*
 * Serializable response holding only a code and a message string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class UpdateResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public String code;
	public String message;
}

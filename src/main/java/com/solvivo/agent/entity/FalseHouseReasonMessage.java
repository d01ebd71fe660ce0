package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Serializable response holding result, message and one extra string field.
 */
public class FalseHouseReasonMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String string;
}

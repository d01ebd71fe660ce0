/*
 * Video reply holding result, message and a vinfoid, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CSVedioResult implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String vinfoid;
	public String result;
	public String message;
}

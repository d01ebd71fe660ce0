/*
 * Serializable holder of result and message plus a smallstatusname/smallstatuskey pair and an
 * extraparam string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CSTransactionLess implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String smallstatusname;
	public String smallstatuskey;
	public String extraparam;
}

/*
 * Serializable holder of three strings, result, message and tradebigstatus, with a fixed
 * serialVersionUID.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class CSTransactionGreater implements Serializable {
	public String result;
	public String message;
	public String tradebigstatus;


	private static final long serialVersionUID = 1L;



}

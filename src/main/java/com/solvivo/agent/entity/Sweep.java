/*
 * Serializable holder of a result, msg and url string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Sweep implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String msg;
	public String url;
}

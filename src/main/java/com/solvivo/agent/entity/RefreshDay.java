/*
 * Public result, message and maximum refresh day strings, unparsed.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RefreshDay implements Serializable{
	public String message;
	public String refreshmaxday;
	public String result;
}

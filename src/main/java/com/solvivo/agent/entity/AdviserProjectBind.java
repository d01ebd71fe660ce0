/*
 * Serializable reply to a binding request, with result, bindmax, unbind and message strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AdviserProjectBind implements Serializable{
	public String result;
	public String bindmax;
	public String unbind;
	public String message;
}

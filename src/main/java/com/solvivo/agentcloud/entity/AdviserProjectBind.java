/*
 * Serializable bind and claim limits, with the maximum and remaining counts for each.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AdviserProjectBind implements Serializable {
	public String result;
	public String message;
	public String bindmax;
	public String unbind;
	public String claimmax;
	public String unclaim;
}

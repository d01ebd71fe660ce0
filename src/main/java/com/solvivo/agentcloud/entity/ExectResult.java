/*
 * Serializable wrapper around a single result string, with no other state.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ExectResult implements Serializable {
	public String result;
}

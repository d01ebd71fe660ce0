/*
 * Outcome holder with result and message strings, not marked Serializable.
 */
package com.solvivo.agentcloud.entity;

public class DeleteItemInfo {
	
	public String result;
	public String message;
}

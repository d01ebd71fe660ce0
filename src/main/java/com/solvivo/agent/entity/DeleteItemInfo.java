/*
 * Plain, non-serializable holder of a result string and a message string.
 */
package com.solvivo.agent.entity;

public class DeleteItemInfo{

	public String result;
	public String message;
}

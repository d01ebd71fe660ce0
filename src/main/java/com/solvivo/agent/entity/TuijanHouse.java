/*
 * Plain result holder with checkids, a message and a result flag, all strings.
 */
package com.solvivo.agent.entity;

public class TuijanHouse {
	private static final long serialVersionUID = 1L;
	public String checkids;
	public String message;
	public String result;
}

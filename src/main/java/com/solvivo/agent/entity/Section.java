/*
 * Plain non-serializable pair of date and broadcast strings.
 */
package com.solvivo.agent.entity;

public class Section {
	public String date;
	public String broadcast;
}

/*
 * Serializable room entry with an id, type, price and area, all kept as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class EBroom implements Serializable {
	public String roomid;
	public String roomtype;
	public String roomprice;
	public String roomarea;
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		// Prints all four fields. A field that is unset shows up as the text null.
		return "EBroom [roomid=" + roomid + ", roomtype=" + roomtype
				+ ", roomprice=" + roomprice + ", roomarea=" + roomarea + "]";
	}

}

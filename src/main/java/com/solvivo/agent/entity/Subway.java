/*
 * Serializable holder of five String fields with a fixed serialVersionUID; toString labels the
 * subway field as classname and leaves out sort.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Subway implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city;
	public String subway;
	public String is_subway;
	public String stand;
	public String sort;

	@Override
	public String toString() {
		return "Subway [ city=" + city + ", classname=" + subway
				+ ", is_subway=" + is_subway + ", stand=" + stand + "]";
	}

}

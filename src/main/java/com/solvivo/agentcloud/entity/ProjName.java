package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** A project (estate) name of the agent's houses, as the server lists them (tag projname); equal by name. */
public class ProjName implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;

	public ProjName() {
	}

	public ProjName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProjName)) {
			return false;
		}
		String other = ((ProjName) o).name;
		// Equality uses only name, matching hashCode, so hash sets and maps keep one entry per
		// name. Two nameless objects are equal and both hash to 0.
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when no name is set.
		return name;
	}
}

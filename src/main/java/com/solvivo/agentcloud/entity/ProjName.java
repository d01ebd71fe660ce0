package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of ProjName, with the fields its users read and write. */
public class ProjName implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;

}

/*
 * Serializable history entry with newcode, projname, address, distance and inserttime, all kept as
 * Strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SignHistoryPms implements Serializable {

	private static final long serialVersionUID = 1L;
	public String newcode;
	public String projname;
	public String address;
	public String distance;
	public String inserttime;

}

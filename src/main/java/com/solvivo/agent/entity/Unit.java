/*
 * Serializable holder of four public String fields with a fixed serialVersionUID and no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	public String uniqcode;
	public String dongid;
	public String newcode;
	public String danyuan;

}

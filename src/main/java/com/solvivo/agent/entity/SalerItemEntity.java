/*
 * Serializable pair of ssousername and salername.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SalerItemEntity implements Serializable{
	public String ssousername;
	public String salername;

	/**
	 * Sets both values at once; the no-argument constructor below leaves both null.
	 */
	public SalerItemEntity(String ssousername, String salername) {
		super();
		this.ssousername = ssousername;
		this.salername = salername;
	}

	public SalerItemEntity() {
		super();
	}
}

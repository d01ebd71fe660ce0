/*
 * Serializable holder of a single display name string.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class SwitchingEntity implements Serializable {

	/**
	 * name : 马庄 阳光100
	 */
	public String name;
}

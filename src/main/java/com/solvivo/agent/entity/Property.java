/*
 * Serializable pair of a property id and name, with the serialVersionUID fixed at 1L instead of
 * computed.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Property implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 物业id */
	public String propertyid;
	/** 物业名称 */
	public String property_name;
}

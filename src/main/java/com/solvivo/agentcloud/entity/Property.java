/*
 * Holds one property type as a name and id pair, matching the XML element in the comment below.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Property implements Serializable {
	/**
	 * <Property>
	 * 	<property_name>住宅</property_name>
	 * 	<propertyid>1</propertyid>
	 * </Property>
	 */
	private static final long serialVersionUID = 1L;
	public String property_name;
	public String propertyid;
}

package com.solvivo.agentcloud.entity;

/**
 * One property type for estimates, shaped like each sample element.
 */
public class PropertyEstimateEntity {
	/**
	 * <returnsvalue> 
	 * 	<property_name>普通住宅</property_name> 
	 *  <id>2</id> 
	 * </returnsvalue> 
	 * <returnsvalue> 
	 * 	<property_name>别墅</property_name> 
	 * 	<id>3</id> 
	 * </returnsvalue>
	 */
	public String property_name;
	public String id;
}

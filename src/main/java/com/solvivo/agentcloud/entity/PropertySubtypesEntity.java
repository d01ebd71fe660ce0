package com.solvivo.agentcloud.entity;

/**
 * Property subtype; housetype is a code as text.
 */
public class PropertySubtypesEntity {
	/**
	 * <subtype> 
	 * 	<id>1</id>
	 * 	<itemname>住宅</itemname>
	 *  <housetype>1</housetype>
	 *  <purpose>住宅</purpose>
 	 * </subtype>
	 */
	public String id;
	public String itemname;
	public String housetype;
	public String purpose;
}

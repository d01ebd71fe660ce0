/*
 * Serializable set of four filter strings (graph type, rental type, purpose, date type) used to
 * describe a query.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 
 * desc: 搜索和热度过滤条件entity
  */
public class GraphFilterConditionEntity implements Serializable{
	public String graphtype;
	public String rentaltype;
	public String purpose;
	public String datetype;
	/**
	 * Leaves all four filters null.
	 */
	public GraphFilterConditionEntity() {
		super();
	}
	/**
	 * Assigns the four filters in the same order as the parameters, with no checks, so nulls and
	 * empty strings pass through as given.
	 */
	public GraphFilterConditionEntity(String graphtype, String rentaltype,
			String purpose, String datetype) {
		super();
		this.graphtype = graphtype;
		this.rentaltype = rentaltype;
		this.purpose = purpose;
		this.datetype = datetype;
	}
}

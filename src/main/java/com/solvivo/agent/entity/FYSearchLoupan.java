/*
 * Serializable search result holding city, agent, project and area strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class FYSearchLoupan implements Serializable{
	
	/**
	 * An explicit, non-default UID keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 7998543283739202402L;
	public String city;
	public String agentid;
	public String id;
	public String district;
	public String projname;
	public String newcode;
	public String area;
}

/*
 * Serializable search result of seven strings; its explicit serialVersionUID keeps the stream
 * identity fixed when compatible fields are added.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class FYSearchLoupan implements Serializable {
	private static final long serialVersionUID = 7998543283739202402L;
	public String id;
	public String agentid;
	public String projname;
	public String newcode;
	public String city;
	public String area;
	public String district;

}

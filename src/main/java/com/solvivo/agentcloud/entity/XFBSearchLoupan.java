/*
 * Describes one project found by a search: city, name, code, address, district, area, an operation
 * value and a purpose label.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBSearchLoupan implements Serializable {

	/**
	 * This serial version number is the same as the one in XQInfo. The two classes are still
	 * distinct, because a serial version is only checked against the same class name.
	 */
	private static final long serialVersionUID = 7998543283739202402L;
	public String city;
	public String projname;
	public String newcode;
	public String address;
	public String district;
	public String comarea;
	public String operastion;
	public String purposestr;
}

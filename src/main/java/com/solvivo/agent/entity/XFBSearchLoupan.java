/*
 * Serializable holder of string fields for one search result entry, including its district and
 * area labels.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class XFBSearchLoupan implements Serializable {
	private static final long serialVersionUID = 7998543283739202402L;
	public String city, projname, newcode, address, operastion, purposestr;
	public String district; // 行政区
	public String comarea; // 板块
}

/*
 * Serializable response to adding a house: result, message and success flag, plus agent, city,
 * project code, name, district and area.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AdviserAddHouse implements Serializable {
	public String result;
	public String message;
	public String issuccess;
	public String agentid;
	public String city;
	public String newcode;
	public String projname;
	public String district;
	public String area;
}

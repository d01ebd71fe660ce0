/*
 * One business area row with its city, district, sort value and district_point, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Comarea implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String city;
	public String district;
	public String comarea;
	public String sort;
	public String district_point;
}

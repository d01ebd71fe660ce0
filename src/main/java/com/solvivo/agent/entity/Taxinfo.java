/*
 * Serializable tax input of ten string fields such as price, housearea and countway. The fixed
 * serialVersionUID keeps serialized copies readable for as long as the class shape stays
 * compatible.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Taxinfo implements Serializable{

	private static final long serialVersionUID = 4873972351863972582L;
	public String price;
	public String Foryearsif;
	public String ophouse;
	public String housenature;
	public String firsthouseIf;
	public String housearea;
	public String onlyhouseIf;
	public String type;
	public String countway;
	public String totalprice;
}

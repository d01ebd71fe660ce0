/*
 * Pairs a display name with a number, both kept as strings and set only through the constructor.
 */
package com.solvivo.agent.entity;

public class HomeInfoEntity {
	public String num;
	public String name;
	
	public HomeInfoEntity(String num, String name) {
		super();
		this.num = num;
		this.name = name;
	}
	
}

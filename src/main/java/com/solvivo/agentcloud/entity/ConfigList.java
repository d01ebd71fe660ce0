/*
 * Single name and value pair, both kept as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ConfigList implements Serializable{
	
	public String name;
	public String value;
}

/*
 * Id and value pair whose fields default to empty strings, so neither is null unless it is
 * reassigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseOptionItem implements Serializable{
	public String id ="";
	public String itemvalue = "";
}

/*
 * Serializable product entry of id, name and description strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SellTypeEntity implements Serializable{
	public String productid;
	public String productname;
	public String productdesc;
}

/*
 * Serializable holder of four product strings: id, url, description and name.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class SellTypeEntity implements Serializable{
	public String productid;
	public String apiurl;
	public String productdesc;
	public String productname;
}

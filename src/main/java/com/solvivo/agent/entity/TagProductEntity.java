/*
 * Serializable tag product entry whose nine fields, prices and validdate included, are all
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class TagProductEntity implements Serializable  {
	public String tagtype;
	public String id;
	public String tagname;
	public String tagdesc;
	public String price;
	public String discountprice;
	public String validdate;
	public String city;
	public String tagnum;
}

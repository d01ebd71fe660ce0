/*
 * Groups a list of Product items with a version, a minimum price and description text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCategoryEntity implements Serializable{
	
	public String version;
	public ArrayList<Product> products;
	public String minprice;
	public String desc;
}

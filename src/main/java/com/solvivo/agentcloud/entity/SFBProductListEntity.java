/*
 * Serializable response with result, message, description, code and a product category list that
 * starts null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SFBProductListEntity implements Serializable{
	
	public String result;
	public String message;
	public String productdesc;
	public String code;
	public ArrayList<ProductCategoryEntity> productlists;
}

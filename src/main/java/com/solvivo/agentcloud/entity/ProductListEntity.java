/*
 * Holds a result and message with a product description and a list of ProductCategoryEntity
 * groups, each carrying its own Product list.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListEntity implements Serializable{

  // 返回值 	
	public String result;
  // 返回说明 	
	public String message;
  // productdesc 	
	public String productdesc;
  // productlist 	
	public ArrayList<ProductCategoryEntity> productlist;
}

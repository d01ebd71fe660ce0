/*
 * Top-level package list response: a result code and message, a link to package notes, and the
 * categories, each holding its products.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListEntity implements Serializable {
	/**
	 * 0成功  -1失败
	 */
	public String result;
	/**
	 * 备注
	 */
	public String message;
	/**
	 * 套餐说明url
	 */
	public String productdesc;
	
	/**
	 * 套餐列表
	 */
	public ArrayList<ProductCategoryEntity> productlist;
}

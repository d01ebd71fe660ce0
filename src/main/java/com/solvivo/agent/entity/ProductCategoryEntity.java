/*
 * Groups products under one category name with that category's lowest price; products stays null
 * until assigned.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductCategoryEntity implements Serializable {
	/**
	 * 分类名
	 */
	public String desc;
	/**
	 * 基础服务  最低价
	 */
	public String minprice;
	/**
	 * 商品套餐
	 */
	public ArrayList<Product> products;
}

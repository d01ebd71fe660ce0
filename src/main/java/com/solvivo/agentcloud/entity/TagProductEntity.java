/*
 * Serializable tag package record: id, type, name, description, then price, discounted price,
 * city, count and validity, all kept as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TagProductEntity implements Serializable {

	/**
	 * id : 7 tagtype : 1 tagname : 算 tagdesc : 算钱版： 1000
	 * 
	 */
	public String id;
	public String tagtype;
	public String tagname;
	public String tagdesc;
	/**
	 * price:套餐价格 discountprice:打折后价格city:城市名tagnum：套餐数量validdate：有效期
	 */

	public String price;
	public String discountprice;
	public String city;
	public String tagnum;
	public String validdate;
}

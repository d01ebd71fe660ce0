package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * price and discountprice are strings, so parse them before comparing or computing discounts.
 */
public class TopRefEntity implements Serializable{
	/**packageid:套餐ID
	 * packagename：套餐名
	 * packagedesc：套餐描述
	 * servicemon: 月服务价
	 * serviceday：日服务价
	 * price：	单价
	 * discountprice：打折后的单价
	 */
	public String packageid;
	public String packagename;
	public String packagedesc;
	public String servicemon;
	public String serviceday;
	public String price;
	public String discountprice;
}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Holder for one purchasable shop offer; price and ori_price are text, so any comparison or sum
 * needs parsing first.
 */
public class OnlineShopPurchasableEntity implements Serializable{

  // 置业顾问的city 	
	public String city;
  // 归属标示的名称 	
	public String identityname;
  // 归属标示的身份ID 	
	public String identityid;
  // 类型 	
	public String shoptype;
  // 区域编号ID 	
	public String districtid;
  // 区域名称 	
	public String districtname;
  // 价格 	
	public String price;
	//原价 	
	public String ori_price;
  // 出租或销售 	
	public String saleorlease;
  // 解析后的类型名称 	
	public String purpose;
  // 唯一标示 	
	public String uniqueflag;
  // 状态 	
	public String status;
  // 生效时间 	
	public String begindate;
  // 产品ID  	
	public String productid;
  // 主键 	
	public String id;
	/**
	 * Fixed version id for Java serialization; changing fields may break reading older serialized
	 * copies.
	 */
	private static final long serialVersionUID = 1L;
}

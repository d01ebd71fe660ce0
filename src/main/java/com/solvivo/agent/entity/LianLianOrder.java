/*
 * Serializable holder of order fields plus a raw json string and partner_sign, all public Strings
 * with no methods or checks.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 连连支付返回给商城的订单
 * 
 * 
 */
public class LianLianOrder implements Serializable {
	public String no_order;
	public String oid_partner;
	public String dt_order;
	public String name_goods;
	public String info_order;
	public String notify_url;
	public String result;
	public String message;
	public String json;
	public String partner_sign;
}

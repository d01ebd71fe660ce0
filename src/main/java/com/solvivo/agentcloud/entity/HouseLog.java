/*
 * Holds an agent's listing summary as strings. It has a result and message, counts of published,
 * expiring, in-use and remaining sale and rental listings, and yesterday's volumes and hits.
 * Counts arrive as text and need parsing before any arithmetic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class HouseLog implements Serializable{
	private static final long serialVersionUID = 4577985228537800992L;
	public String result;
	public String message;
	public String housecount;// 已发房源数量',
	public String hqhouse;// 300维800以上发布的房源：0,1,
	public String overduehousenumsale;// 出售到期房源',
	public String overduehousenumlease;// 出租到期房源',
	public String rentcurrent;//租房使用中',
	public String rentadd;//租房房源剩余数 ',
	public String salecurrent;//出售房源使用量占比',
	public String saleadd;//出售房源剩余数',
	public String yesterdayrentcurrent;//昨天出租房源量',
	public String yesterdaysalecurrent;//昨天出售房源量',
	public String yesterdaysalehits;//昨天新增点击量',
	public String yesterdayrenthits;//昨天新增点击量'
}

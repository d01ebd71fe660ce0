/*
 * Generic serializable response wrapper with status strings, several count fields and a typed
 * list. It also holds balance, validity and service fields that only some responses fill. Only
 * count, list and allcount have accessors; everything else is a public field.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;
import java.util.List;

public class QueryResult2<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;
    public String message;
    public String msg;
    public String totalcount;
    public String count;
    public String counts;
    public String stamptime;
    /**
     * Private, unlike the other fields, so it is reached only through getList and setList. It
     * stays null until set.
     */
    private List<T> list;
    public String code;
    public String sumcount;
	public String productdesc;//套餐说明url
	public String minprice;//基本服务起价
	public String allcount;//总的未查看委托
	public String moneycash;//中介宝基础服务余额
	public String moneycgiven;//中介宝金币账户余额
	public String moneytgiven;//中介宝代金券账户余额
	public String money_cash;//中介宝基础服务余额 分
	public String money_cgiven;//中介宝金币账户余额 分
	public String money_dgiven;//中介宝代金券账户余额 分
	public String money_wgiven;//中介宝代金券账户余额 分
	public String tradeamounttotal;//扣款类型消费总金额
	public String ispay;//是否已购买过服务
	public String wbegindate;//代金券有效期
	public String begindate;//中介宝基础月费有效期
	public String ispreferentialcity;//城市是否有周年庆优惠，0为否，1为有
	public String validdate;//中介宝基础月有效期简化版
	public String servicedesc;//套餐说明url
	public String bindmax;//如果值为-1，说明返回错误
	public String isonlinepayshowsalerlist;//行销套用的中转字段
	/**
	 * The balance fields come in two forms, such as moneycash and money_cash. The comments mark
	 * the underscored set as being in fen, so the two sets are separate values and not aliases.
	 */
	public String detailcount;//抢客源权限及房源数详细
	
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public String getAllcount() {
		return allcount;
	}

	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}

	/**
	 * Covers only result, message, count, list and allcount. Concatenating list runs each
	 * element's toString, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "QueryResult2 [result=" + result + ", message=" + message
				+ ", count=" + count + ", list=" + list + ", allcount="
				+ allcount + "]";
	}
	
	
}

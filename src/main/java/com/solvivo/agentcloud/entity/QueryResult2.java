/*
 * Holds another shape of query response: session and account strings, money balances, paging
 * counts and a generic list of T. Every instance field except list is a public string that starts
 * as null; count, list and allcount also have plain accessors.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class QueryResult2<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 总页数 */
	public String counts;

	/** 报名项目总数 */
	public String sumcount;

	public String sfut_cookie;

	public String issuperlogin;

	public String passortuserid;

	public String passortusername;

	public String passortmobilephone;

	public String passortregisterdate;

	public String passortavatar;

	/** 钱 */
	public String money_dgiven;

	public String money_cash;

	public String money_cgiven;

	/** 时间 */
	public String validdate;

	/** 成交价 */
	public String tradeamounttotal;

	/** 优惠券开始时间 */
	public String begindate;

	/** 是否交服务费 */
	public String ispay;

	/** 订单失效时间 */
	public String stamptime;

	/** 每页交易数 */
	public String detailcount;

	public String ispreferentialcity;

	public String isonlinepayshowsalerlist;

	/** 优惠券张数 */
	public String unclaim;

	/** 签约订单总页数 */
	public String totalcount;

	/** wap优惠券开始时间 */
	public String wbegindate;

	/** 钱 */
	public String money_wgiven;

	/** 绑定 */
	public String bindmax;

	/** 预算的最小值 */
	public String minprice;

	public String servicedesc;

	public String productdesc;

	/**
	 * These are separate from money_cash, money_cgiven and money_dgiven above. Setting one
	 * spelling leaves the other null, so readers must use the field the writer filled.
	 */
	public String moneycash;
	public String moneycgiven;
	public String moneytgiven;

	public String result;
	public String message;
	public String code;
	public String msg;
	public String count;
	/**
	 * Private and reached only through getList and setList, which keep the caller's reference
	 * rather than a copy.
	 */
	private List<T> list;

	/** 总页数 */
	public String allcount;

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
	 * Includes the list, so the text comes from the list's toString and each element's toString; a
	 * long list yields a long string, and an unset list prints as null.
	 */
	@Override
	public String toString() {
		return "QueryResult2 [result=" + result + ", message=" + message + ", count=" + count + ", list=" + list
				+ ", allcount=" + allcount + "]";
	}
}

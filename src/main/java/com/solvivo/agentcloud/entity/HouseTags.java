package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * result and message carry the call outcome; each tags field is a store-level count for one lease
 * or sale category, kept as a string.
 */
public class HouseTags implements Serializable {
/**
 result
 message
 leasehousetags      门店已领取出租住宅
 leasevillatags      门店已领取出租别墅
 leaseofficetags      门店已领取出租写字楼
 leaseshoptags      门店已领取出租商铺
 leasefactorytags      门店已领取出租厂房
 salehousetags      门店已领取出售住宅
 salevillatags      门店已领取出售别墅
 saleofficetags      门店已领取出售写字楼
 saleshoptags      门店已领取出售商铺
 salefactorytags      门店已领取出售厂房
 */

	/** 返回值 */
	public String result;

	/** 门店已领取出租住宅 */
	public String leasehousetags;

	/** 门店已领取出租别墅  */
	public String leasevillatags;
	/**
	  * 门店已领取出租写字楼  */
	public String leaseofficetags;
	/**
	  * 门店已领取出租商铺  */
	public String leaseshoptags;
	/**
	  * 门店已领取出租厂房  */
	public String leasefactorytags;
	/**
	  * 门店已领取出售住宅  */
	public String salehousetags;
	/**
	  * 门店已领取出售别墅  */
	public String salevillatags;
	/**
	  * 门店已领取出售写字楼  */
	public String saleofficetags;
	/**
	  * 门店已领取出售商铺  */
	public String saleshoptags;
	/**
	  * 门店已领取出售厂房 */
	public String salefactorytags;
	/**
	  * 返回信息 */
	public String message;


	/**
	 * Lists result and message first, then all ten category fields, which is handy for logs.
	 */
	@Override
	public String toString() {
		return "HouseTags [result=" + result + ", message=" + message
				+ ", leasehousetags=" + leasehousetags + ", leasevillatags="
				+ leasevillatags + ", leaseofficetags=" + leaseofficetags
				+ ", leaseshoptags=" + leaseshoptags + ", leasefactorytags="
				+ leasefactorytags + ", salehousetags=" + salehousetags
				+ ", salevillatags=" + salevillatags + ", saleofficetags="
				+ saleofficetags + ", saleshoptags=" + saleshoptags
				+ ", salefactorytags=" + salefactorytags + "]";
	}
}

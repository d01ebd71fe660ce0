package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Plain holder for one online shop record; every field is a String, so dates and counts arrive as
 * text and callers must parse them themselves. Fields are public and also have getters and
 * setters, so either route reads the same value.
 */
public class OnlineShopEntity implements Serializable {
	// 网上店铺归属的city
	public String city;
	// 网上店铺id
	public String mallid;
	// 店铺类型
	public String malltype;
	// 交易码
	public String tradecode;
	// 销售或出租
	public String saleorlease;
	// 归属标识代码
	public String identityid;
	// 归属标识名称
	public String identityname;
	// 购买时间
	public String paydate;
	// 有效时间
	public String validdate;
	// 状态
	public String status;
	/**
	 * Count of houses kept as text; an empty or missing value leaves it null rather than zero.
	 */
	public String housecount;
	/**
	 * Fixed version id keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * @return the mallid
	 */
	public String getMallid() {
		return mallid;
	}
	/**
	 * @param mallid the mallid to set
	 */
	public void setMallid(String mallid) {
		this.mallid = mallid;
	}
	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}
	/**
	 * @param city the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}
	/**
	 * @return the tradecode
	 */
	public String getTradecode() {
		return tradecode;
	}
	/**
	 * @param tradecode the tradecode to set
	 */
	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}
	/**
	 * @return the malltype
	 */
	public String getMalltype() {
		return malltype;
	}
	/**
	 * @param malltype the malltype to set
	 */
	public void setMalltype(String malltype) {
		this.malltype = malltype;
	}
	/**
	 * @return the saleorlease
	 */
	public String getSaleorlease() {
		return saleorlease;
	}
	/**
	 * @param saleorlease the saleorlease to set
	 */
	public void setSaleorlease(String saleorlease) {
		this.saleorlease = saleorlease;
	}
	/**
	 * @return the identityid
	 */
	public String getIdentityid() {
		return identityid;
	}
	/**
	 * @param identityid the identityid to set
	 */
	public void setIdentityid(String identityid) {
		this.identityid = identityid;
	}
	/**
	 * @return the identityname
	 */
	public String getIdentityname() {
		return identityname;
	}
	/**
	 * @param identityname the identityname to set
	 */
	public void setIdentityname(String identityname) {
		this.identityname = identityname;
	}
	/**
	 * @return the paydate
	 */
	public String getPaydate() {
		return paydate;
	}
	/**
	 * @param paydate the paydate to set
	 */
	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}
	/**
	 * @return the validdate
	 */
	public String getValiddate() {
		return validdate;
	}
	/**
	 * @param validdate the validdate to set
	 */
	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the housecount
	 */
	public String getHousecount() {
		return housecount;
	}
	/**
	 * @param housecount the housecount to set
	 */
	public void setHousecount(String housecount) {
		this.housecount = housecount;
	}
}

/*
 * Groups the fields of one broker request, two ints, a city name and a nested
 * UserSearchInfoEntity, behind plain accessors.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of DistributionBrokerRequest, with the fields its users read and write. */
public class DistributionBrokerRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * bcid and productType are ints and read as 0 when never set.
	 */
	private int bcid;
	private String cityName;
	private int productType;
	/**
	 * The nested search info stays null until set, and the getter returns that same object.
	 */
	private UserSearchInfoEntity userSearchInfo;

	public int getBcid() {
		return bcid;
	}

	public void setBcid(int bcid) {
		this.bcid = bcid;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public UserSearchInfoEntity getUserSearchInfo() {
		return userSearchInfo;
	}

	public void setUserSearchInfo(UserSearchInfoEntity userSearchInfo) {
		this.userSearchInfo = userSearchInfo;
	}

}

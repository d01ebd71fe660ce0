/*
 * Middle layer between ThirdPartyPaymentDataEntity.results and a single
 * ThirdPartyPaymentItemEntity; item stays null until set.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/**
 * 
 * 	response	回应资讯参数
 * 	results	    内层回应结果
 *
 */
public class ThirdPartyPaymentResultsEntity implements Serializable {
	private ThirdPartyPaymentItemEntity item;

	public void setItem(ThirdPartyPaymentItemEntity item) {
		this.item = item;
	}

	public ThirdPartyPaymentItemEntity getItem() {
		return item;
	}
}

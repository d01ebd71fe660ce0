/*
 * Serializable wrapper for one url string returned by a service call.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 由于返回的都是已这种形式出现{url=LeasedSalerClient/Views/WebViews/HouseChat.aspx?fang=11000031} ，在此定义 */
	public String url;

}

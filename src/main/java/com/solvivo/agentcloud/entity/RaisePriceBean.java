/*
 * Carries a price-raise reply: message text and a result code string, which callers should test
 * with equals.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RaisePriceBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String message;
	public String result;// 、=1成功，=2说明当天租赁多价格已上调，=3最新价大于挂牌价，=4最新价大于10天前最低价
}

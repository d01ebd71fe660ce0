/*
 * Serializable bid summary for one project: base and highest prices for the app and PC channels,
 * and whether the current user has bid.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BidProjInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * The meaning of each result value is given in the comment beside it, and callers branch on
	 * that value.
	 */
	public String result;// 0代表有数据，1 代表没有数据，2 是成功但没有访问到数据 ，3 是异常，没有得到正确数据
	public String message;
	
	public String city;
	public String agentid;
	public String newcode;
	public String appbaseprice;//电商通底价
	public String pcbaseprice;//产业通底价	
	public String pchighprice;//产业通最高出价
	public String apphighprice;//电商通最高出价
	public boolean ishavebid;//当前用户是否参与过竞价
}

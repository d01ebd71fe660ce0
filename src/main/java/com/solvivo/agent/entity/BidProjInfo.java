package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 竞价楼盘信息
 * */
public class BidProjInfo implements Serializable {
	/**
	 * Bid project summary; prices stay strings, only ishavebid is a boolean.
	 */
	private static final long serialVersionUID = 1L;
	public String result;///<是否成功
	public String message;///<消息
	public String city;///<城市
	public String newcode;///<楼盘编码
	public String pcbaseprice;///< pc起拍价
	public String pchighprice;///<pc最高成交价
	public String apphighprice;///<app最高成交价
	public boolean ishavebid;///<是否已有一口价
	public String appbaseprice;///< app起拍价
	public String agentid;///<经纪人编码
}

package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 市场行情开关
 */
public class MarketInfo implements Serializable {
	/**
	 * Result string of the switch query; isopenmarket holds "true" for closed, which is the
	 * inverse of what the name suggests.
	 */
	public String result;
	/** 最佳发帖时间段起始位置 */
	public String bestpubtimeone;
	/** 商圈一 */
	public String comareaone;
	/** 市场行情开关信息 true:关闭 false:打开 */
	public String isopenmarket;
	/** 最佳发帖时间段结束位置 */
	public String bestpubtimetwo;
	/** 商圈二 */
	public String comareatwo;
}

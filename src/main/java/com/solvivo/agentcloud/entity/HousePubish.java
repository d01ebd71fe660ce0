/*
 * Carries the reply to a publish request: a result code with the meanings listed below, a message,
 * extra error detail, a flag and the houseid, each held as a string.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 新旧房源审核
 * 
 * 
 */
public class HousePubish implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * result：0失败，1成功，-1出错，2续费认证才能使用，4房源已经发布到搜房帮中,6超过城市发布上限
	 */
	public String result;
	/**
	 * 当前状态(如成功，失败等)
	 */
	public String message;
	/**
	 * additionalmessage：200:违禁词，非广告词错误，307:违禁词，广告词错误，黄页错误
	 */
	public String additionalmessage;
	/**
	 * flag:Fail: 竞品词 Bizdivision:下架信息
	 */
	public String flag;

	public String ispubsfb;
	/**
	 * houseid=-87329233515102208 houseid:房源标识,result：0失败，1成功，-1出错，2续费认证才能使用，4房源已经发布到搜房帮中
	 */
	public String houseid;

}

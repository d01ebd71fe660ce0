/*
 * Describes one project item with its wap link, picture, title, time, address, price and district,
 * all held as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class XFBQiankeLoupanInfo implements Serializable {

    private static final long serialVersionUID = 1L;
	/**
	 * 3级域名的wap链接
	 */
	public String wapurl;
	/**
	 * 图片的url
	 */
	public String picAddress;
	/**
	 * 题目
	 */
	public String title;
	/**
	 * 时间
	 */
	public String datetime;
	/**
	 * 地址
	 */
	public String address;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 地区
	 */
	public String district;

	/**
	 * Carries the project code that links this item to other records keyed by newcode.
	 */
	public String newcode;
}

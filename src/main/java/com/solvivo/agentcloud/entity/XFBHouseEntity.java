package com.solvivo.agentcloud.entity;

/**
 * 我的绑定
 */
public class XFBHouseEntity {
	/**
	 * Bound project summary; pricemin and priceaverage both hold price text.
	 */
	public String url;// 楼盘地址
	public String district;// 区县
	public String picurl;// 图片路径
	public String comarea;// 区域
	public String priceaverage;// 价格
	public String pricemin;// 价格
}

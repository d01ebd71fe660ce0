package com.solvivo.agent.entity;

public class XFBHouseEntity {
	public String priceaverage;//均价
	public String comarea;//区域，板块
	public String district;//区域
	public String picurl;//图片
	public String url;//详情
	public String pricemin;
}

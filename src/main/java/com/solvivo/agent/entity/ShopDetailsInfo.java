/*
 * Public String fields only; unlike the other classes here, it does not implement Serializable.
 */
package com.solvivo.agent.entity;

/**
 * 商城详情接口，用户查询多天前的积分历史
 * 
 */
public class ShopDetailsInfo {
	public String title;
	public String add_time;
	public String content;
	public String pics;
	public String result;
	public String message;
}

/*
 * Holds promotion counts and hits for one product type as strings.
 */
package com.solvivo.agentcloud.entity;

/**
 * 聚房宝房源信息
 */
public class HomeHouseInfo {
	public String promotecount;
	public String hits;
	//1=新房，2=二手房，3租房
	public String producttype;
	public String balancepublishcount;
}

package com.solvivo.agentcloud.entity;

/**
 * Counts and ratios for each listing kind arrive as strings; parse them before comparing or
 * summing.
 */
public class HomePortUsingEntity {
	/**有效新房*/
	public String housecount;
	/**使用中新房*/
	public String housecurrent;
	/**使用中新房剩余*/
	public String syhousecount;
	/**使用中新房比例(剩余比)*/
	public String syhousecurrent;
	/**有效二手房*/
	public String wirelesshousecount;
	/**使用中二手房剩余*/
	public String wirelesssyhousecurrent;
	/**有效租房*/
	public String leasehousecount;
	/**使用中租房剩余*/
	public String leasesyhousecurrent;
	/**有效小区房*/
	public String brandflathousecount;
	/**使用中小区房剩余*/
	public String brandflatsyhousecurrent;
	/**有效商铺*/
	public String shophousecount;
	/**使用中商铺剩余*/
	public String shopsyhousecurrent;
	/**有效写字楼*/
	public String officehousecount;
	/**使用中写字楼剩余*/
	public String officesyhousecurrent;

	/**新房昨日点击量*/
	public String yesterdayhits;
	/**二手房昨日点击量*/
	public String wirelessyesterdayhits;
	/**租房昨日点击量*/
	public String leaseyesterdayhits;
	/**小区房昨日点击量*/
	public String brandflatyesterdayhits;
	/**商铺昨日点击量*/
	public String shopyesterdayhits;
	/**写字楼昨日点击量*/
	public String officeyesterdayhits;
}

/*
 * Serializable set of house statistics: illegal, overdue, total and new counts, remaining quota
 * and yesterday's visits, plus a wireless copy of the last three. Every value is a string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/*
 * 导购数据实体类
 */
public class BangCountInfo implements Serializable {

	public String illegalhouse;// -1, // 非法房源数
	public String overduehouse;// -1, // 过期房源数
	public String housecount;// -1, // 房源数
	public String houseadd;// -1, // 新增房源数
	public String syhousecurrent;// -1, // 顾问剩余房源数
	public String yesterdayhits;// -1 ,// 昨日访问量
	public String wirelesshousecount;// -1, // 新增房源数
	public String wirelesssyhousecurrent;// -1, // 顾问剩余房源数
	public String wirelessyesterdayhits;// -1 // 昨日访问量

}

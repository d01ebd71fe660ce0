/*
 * Serializable record of one service entry: id, project count, price, city, status and service
 * time, all as strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseAdviserEntity implements Serializable{
	public String id;
	public String projnum;// 在服务楼盘数量
	public String price;// 价格
	public String city; // 所在城市
	public String status;// 状态
	public String servicetime;// 服务时间
}

/*
 * Serializable area record with public string fields for name, district, district point, sort
 * value and city.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 描述：数据实体-小区
 *  
 */
public class Comarea implements Serializable {

	private static final long serialVersionUID = 1L;

	public String comarea;
	public String district;
	public String district_point;
	public String sort; // 趋势值 users 网络经纪人在委托客户内容里进行引导小区排序的字段
	public String city;

}

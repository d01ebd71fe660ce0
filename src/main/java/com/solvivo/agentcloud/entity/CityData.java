package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** 
* 城市数据
*/
public class CityData implements Serializable {
	/**
	 * One statistic for one city, module and use; value is the figure named by key, as a string.
	 */
	private static final long serialVersionUID = 1L;
	public String city;// 城市简写 如bj
	public String condition;// 所属模块 如客户 客源等
	public String purpose;// 住宅 商业 新房
	public String unit;// 名称
	public String key;// 字段名 如 ShopCount 等
	public String value;// 对应字段数值
	@Override
	public String toString() {
		return "CityData [city=" + city + ", condition=" + condition
				+ ", purpose=" + purpose + ", unit=" + unit + ", key=" + key
				+ ", value=" + value + "]";
	}
}

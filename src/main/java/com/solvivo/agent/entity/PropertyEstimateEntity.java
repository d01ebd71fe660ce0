package com.solvivo.agent.entity;

/**
 * 物业评估列表实体
 */
public class PropertyEstimateEntity {
	/**
	 * 物业ID
	 */
	public String id;
	/**
	 * 物业名称
	 */
	public String property_name;
}

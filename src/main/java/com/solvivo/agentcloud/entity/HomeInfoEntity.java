/*
 * Pairs a display name with its count, both as strings.
 */
package com.solvivo.agentcloud.entity;

/**
 * 首页客户信息
 */
public class HomeInfoEntity {
	public String num;
	public String name;
	public HomeInfoEntity(String num, String name) {
		this.num = num;
		this.name = name;
	}

}

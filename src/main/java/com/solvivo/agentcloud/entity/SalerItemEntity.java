/*
 * Serializable pair of name strings, set by the two-argument constructor or left null by the empty
 * one.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

// 排行榜实体
public class SalerItemEntity implements Serializable{
	
	public String ssousername;
	public String salername;
	
	public SalerItemEntity(String ssousername,String salername){
		this.ssousername=ssousername;
		this.salername=salername;
	}
	public SalerItemEntity(){}

}

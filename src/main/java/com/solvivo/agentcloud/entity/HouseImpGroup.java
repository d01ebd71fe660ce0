/*
 * Carries only a title string for an imported group-buy listing.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 导入取出团购房源
 * 
 */
public class HouseImpGroup implements Serializable{
	public String title;
}

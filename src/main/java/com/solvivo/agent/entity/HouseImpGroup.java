/*
 * Serializable holder of one group's title.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseImpGroup implements Serializable{
	/**
	 * 房源分组名称
	 */
	public String title;
}

/*
 * Serializable listing summary. count is the only int and reads 0 when unset, while the string
 * fields start null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 我的待办历史房源实体
 * 
 */
public class HouseItmInfo implements Serializable {
	public String houseid;
	public String projname;
	public String buildingarea;
	public String price;
	public String room;
	public String hall;
	public String pricetype;
	public int count;
}

/*
 * Holds quota and usage figures in pairs, each plain value with a wireless-prefixed counterpart.
 * result and housecurrent are ints, while every other figure is text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PortInfo implements Serializable {
	public int result;
	public String message;
	public String agenttype;
	public String wirelessagenttype;
	public String houselimit;
	public String wirelesshouselimit;
	public String buydate;
	public String wirelessbuydate;
	public String housecount;
	public String wirelesshousecount;
	/**
	 * An int here, while its counterpart wirelesshousecurrent is a String.
	 */
	public int housecurrent;
	public String wirelesshousecurrent;
	public String housecountall;
	public String wirelesshousecountall;
	public String housefbsy;
	public String wirelesshousefbsy;
	public String wirelesshousesycount;
	public String housesycount;
	public String sydays;
	public String wirelesssydays;
	public String housefbused;
	public String wirelesshousefbused;
}

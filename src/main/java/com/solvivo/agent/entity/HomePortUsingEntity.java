/*
 * Plain holder of eight usage counters kept as strings, in paired wireless and non-wireless
 * variants, with no parsing or validation.
 */
package com.solvivo.agent.entity;

public class HomePortUsingEntity {
	public String wirelesssyhousecurrent;
	public String wirelessyesterdayhits; 
	public String wirelesshousecount;
	public String housecount;
	public String housecurrent;
	public String syhousecount;
	public String yesterdayhits;
	public String syhousecurrent;
	}

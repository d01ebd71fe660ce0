/*
 * Holds a market-open flag, two best publishing times, two business areas and a result, all as
 * text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class MarketInfo implements Serializable{
	
	public String isopenmarket;
	public String bestpubtimeone;
	public String bestpubtimetwo;
	public String comareaone;
	public String comareatwo;
	public String result;
}

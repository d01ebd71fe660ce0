/*
 * Serializable service window: listing cap, start date, expiry date and remaining days, all
 * strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class WirelessPortInfo implements Serializable{

	public String housemax;
	public String begindate;//起始时间
	public String validdate;//到期时间
	public String remainday;//服务剩余天数
}

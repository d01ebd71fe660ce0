/*
 * Holds one price type with its stock and search rates as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BieChatComareaItems implements Serializable{
	public String pricetype;
	public String pricestockrate;
	public String pricesearchrate;
}

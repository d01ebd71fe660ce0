/*
 * One price band with its stock rate and search rate strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BieChatComareaItems implements Serializable{
	public String pricetype;
	public String pricestockrate;
	public String pricesearchrate;
}

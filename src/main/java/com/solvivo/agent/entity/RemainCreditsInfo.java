/*
 * Serializable holder of server time, message, credits and money quantity strings; toString joins
 * all four with two-space separators, printing null for unset ones.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class RemainCreditsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String servertime;
	public String message;
	public String credits;
	public String moneyquantity;

	@Override
	public String toString() {
		return  "servertime:" + servertime + "  message:" + message
				+ "  credits:" + credits + "  moneyquantity:" + moneyquantity;
	}
}

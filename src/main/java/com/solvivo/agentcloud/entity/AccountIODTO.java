/*
 * Serializable record of one account transaction, with id, description, amount, trade time,
 * contract code and direction, all kept as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AccountIODTO implements Serializable{
	public String id;
	public String describename;
	public String amount;
	public String tradetime;
	public String econtractcode;
	public String direction;
	/**
	 * The direction value is printed under the label "derection".
	 */
	@Override
	public String toString() {
		return "AccountIODTO [id=" + id + ", describename="
				+ describename + ", amount=" + amount
				+ ", tradetime=" + tradetime
				+ ", econtractcode=" + econtractcode
				+ ", derection=" + direction
				+ "]";
	}
}

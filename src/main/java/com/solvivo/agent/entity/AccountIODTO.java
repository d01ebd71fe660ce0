/*
 * Serializable holder for one account transaction, with six string fields. toString prints all of
 * them on one line.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AccountIODTO implements Serializable {
	public String id,describename,amount,tradetime,econtractcode,direction;

	@Override
	public String toString() {
		return "AccountIODTO [id=" + id + ", describename=" + describename
				+ ", amount=" + amount + ", tradetime=" + tradetime
				+ ", econtractcode=" + econtractcode + ", derection=" + direction
				+ "]";
	}
	
}

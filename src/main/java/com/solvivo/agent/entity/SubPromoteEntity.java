/*
 * Serializable holder of a result, a message and three promotion status strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SubPromoteEntity implements Serializable {
	public String result;
	public String message;
	public String ordercount;
	public String submitresultmsg;
	public String clicklistingstatus;
}

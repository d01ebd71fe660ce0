/*
 * Serializable set of trade and deposit identifiers plus result and message strings, all public
 * and initially null.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PurposeEntity implements Serializable
{
	public String tradepurposeid;
	public String tradenumber;
	public String tradeid;
	public String depositid;
	public String depositnumber;
	public String result;
	public String message;

}

/*
 * Serializable result, message and receivecommission strings, each public and null by default.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ReceiveCommissionResultEntity implements Serializable
{

	public String result;
	public String message;
	public String receivecommission;
}

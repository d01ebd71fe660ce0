/*
 * Serializable response to deleting a house: result, message, success flag, agent, city and
 * project code.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AdviserDeleteHouse implements Serializable {
	public String result;
	public String message;
	public String issuccess;
	public String agentid;
	public String city;
	public String newcode;
}

/*
 * Serializable record that names a project to remove by newcode, city and agent, plus reply
 * fields.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AdviserDeleteHouse implements Serializable{
	public String newcode;
	public String city;
	public String agentid;
	public String result;
	public String message;//错误信息
	public String issuccess;
}

/*
 * Serializable record of a project added to an agent, with result, message and issuccess fields
 * for the reply.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AdviserAddHouse implements Serializable{
	public String newcode;
	public String projname;
	public String city;
	public String area;
	public String district;
	public String agentid;
	public String result;
	public String message;//错误信息
	public String issuccess;
}

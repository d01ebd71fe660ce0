/*
 * Serializable data holder with three public string fields and no methods.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/** 经纪人联系过的用户 */
public class ChatByAgent implements Serializable{

	public String count;
	public String form;
	public String username;
}

/*
 * Serializable set of six strings declared in one statement, each null until set.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Share implements Serializable{
	public String content,content1,imageurl,id,subject,shareurl;
	
}

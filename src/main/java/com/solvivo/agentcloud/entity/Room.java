/*
 * Serializable entry of url, content and room id, which the single constructor requires together,
 * since there is no no-argument form.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Room implements Serializable{

	private static final long serialVersionUID = 1L;

	public String url;
	public String content;
	public String roomId;
	
	public Room(String url,String content,String roomId) {
		this.url=url;
		this.content=content;
		this.roomId=roomId;
	}
	
}

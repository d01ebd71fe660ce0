/*
 * Reply holding a result, a message and a list of name-value ConfigList items.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;
import java.util.List;

public class ConfigEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	public String result;
	public String message;
	private List<ConfigList> list;
	
	public List<ConfigList> getList() {
		return list;
	}
	public void setList(List<ConfigList> list) {
		this.list = list;
	}
	/**
	 * The list prints through List.toString, and ConfigList has no toString of its own, so each
	 * item shows as its class name and hash code.
	 */
	@Override
	public String toString() {
		return "ConfigEntity{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				", list=" + list +
				'}';
	}
}

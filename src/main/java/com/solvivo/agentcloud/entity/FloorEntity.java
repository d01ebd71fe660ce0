/*
 * Holds a result code and message pair for floor data, with a toString that prints both fields
 * quoted.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 楼层
 */
public class FloorEntity implements Serializable {
	public String result;
	public String message;


	@Override
	public String toString() {
		return "FloorEntity{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}

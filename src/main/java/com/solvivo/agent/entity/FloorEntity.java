/*
 * Serializable holder of a result and a message string, with a readable toString.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 
 * desc:求购楼层信息
 */
public class FloorEntity implements Serializable{

	public String result;
	
	public String message;

	@Override
	public String toString() {
		// Wraps each value in single quotes; a null field prints as result='null'.
		return "FloorEntity{" +
				"result='" + result + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}

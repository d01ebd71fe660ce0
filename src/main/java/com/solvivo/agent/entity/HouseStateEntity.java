/*
 * Serializable pair of public Strings, a time and its content, with no logic.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class HouseStateEntity implements Serializable {
	/**
	 *进度/钥匙 的实体
	 */
	public String inserttime;
	public String content;
}

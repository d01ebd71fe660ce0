/*
 * Serializable wrapper around a single public String role.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Roleinfo implements Serializable {
	/**
	 * 角色信息 实体
	 */
	public String role;

}

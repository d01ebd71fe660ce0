/*
 * Serializable response holding a result and a message string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 一键导入
 *
 */
public class HouseImport implements Serializable {
	public String result;
	public String message;
}

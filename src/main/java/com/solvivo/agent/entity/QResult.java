/*
 * Wraps one public String value; the class is not Serializable.
 */
package com.solvivo.agent.entity;

/**
 * 安居客查询权限model
 */
public class QResult
{
	public String value;
}

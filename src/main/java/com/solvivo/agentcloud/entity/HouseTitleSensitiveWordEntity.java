/*
 * Holds one sensitive word found in a house title as a serializable value.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 房源标题里面的敏感词信息
 */
public class HouseTitleSensitiveWordEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 敏感词 */
	public String sensitiveword;
}

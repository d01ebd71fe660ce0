package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * Answer to setGroupFlag: value "1" when it was set.
 */
public class GroupFlag implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A string, so compare it with "1", not as a number or boolean.
	 */
	public String value;
}

/*
 * Holds a reply's Code and IsAnswer as strings, both null until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AskDetailBean implements Serializable {
	/**
	 * 问题是否存在的返回值
	 */
	private static final long serialVersionUID = 1L;
	public String Code;
	public String IsAnswer;
}

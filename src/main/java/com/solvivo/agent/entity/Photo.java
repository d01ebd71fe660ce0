/*
 * Holds a description with arrays of details and urls. Nothing here keeps the two arrays the same
 * length.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 用于用户选择的照片
 */
public class Photo implements Serializable {
	private static final long serialVersionUID = 3518489100918401256L;
	public String describe;
	public String[] details;
	public String[] urls;
}

/*
 * Plain, non-serializable holder of the two strings described by their own comments.
 */
package com.solvivo.agentcloud.entity;

public class Section {
	public String broadcast;//轮播顺序
	public String date;//广播时间段
}

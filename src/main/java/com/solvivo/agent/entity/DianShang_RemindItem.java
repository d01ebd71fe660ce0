package com.solvivo.agent.entity;

/**
 * Pairs a notice text with its type code; both stay strings and are read as given.
 */
public class DianShang_RemindItem {

	public String noticecontent;// 提示内容
	public String noticetype;// 提示类型3售卖 4后付租
}

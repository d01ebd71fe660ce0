/*
 * Serializable standards report that pairs each house count with a matching realhouse field and
 * adds qualification, showword, result and message strings. Counts are Strings, so compare them
 * only after parsing.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class StandardMessage implements Serializable {
	public String isqualified;
	public String housecount;
	public String housestock;//房源库存
	public String goodhousecount;//优势房源数量
	public String realhousecount;
	public String realhousestock;
	public String realgoodhousecount;
	
	public String addhousecount; 	//维护房源数量
	public String realaddhousecount;//真实维护新增房源数量
	public String showword;
	
	public String result;
	public String message;
	private static final long serialVersionUID = 1L;
	
}

/*
 * Serializable record of one related question, keeping its id, answer count, address, title, date
 * and class id as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class RelateAsk implements Serializable {

	private static final long serialVersionUID = 1L;
	public String askid;			//问题id
	public String answercount;	//问题关联回答个数
	public String askurl;			//问题地址
	public String asktitle;		//问题标题
	public String askdate;		//问题提置日期
	public String classid;

}

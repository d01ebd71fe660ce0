/*
 * Holds statistics counters as strings, and nothing here converts them to numbers.
 */
package com.solvivo.agent.entity;

/**
 * 用于数据统计得数据实体
 */
public class XFBusinessEntity {
	public String userprojcount, userimmessagecount, showcount, phone400count, bidcount, bidsuccesscount;
	public String imcount;
}

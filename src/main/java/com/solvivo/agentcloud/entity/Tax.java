/*
 * Serializable set of fee and tax amounts plus an evaluation time, each a String that callers must
 * parse before doing arithmetic.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Tax implements Serializable {
	/**
	 * BigQiShui:契税 GongZheng:公证 YinHua:印花 littleQiShui:契税（略）Time:评估行为时间
	 */
	private static final long serialVersionUID = 1L;
	public String BigQiShui;
	public String GongZheng;
	public String YinHua;
	public String Time;
	public String littleQiShui;
}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID; every field is a String.
 */
public class ReportSearchCondition implements Serializable{
	public String result;//返回标记
	public String message;//返回消息
	public String comarea;//商圈
	public String purpose;//用途
	public String rentaltype;//租赁方式
}

/*
 * Serializable holder of an adviser's binding figures (havebind, bindmax, unbind, bindsum) along
 * with validity and payment dates. Every value is kept as a string.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class AdviserPortEntity implements Serializable{
	public String havebind;
	public String bindmax;
	public String unbind;
	public String bindsum;//当前顾问绑定楼盘个数
	public String message;//错误信息
	public String result;
	public String validdate;
	public String validdays;
	public String validdatestr;

	public String paydate;
	public String paydatestr;


}

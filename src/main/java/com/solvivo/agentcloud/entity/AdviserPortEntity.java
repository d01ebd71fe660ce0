/*
 * Serializable purchase and binding summary: when it was bought, how long it stays valid, and the
 * maximum, total, free and used bind counts, all as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class AdviserPortEntity implements Serializable {
	public String result;
	public String message;
	public String paydate;// 购买时间
	public String paydatestr;
	public String validdate;// 有效期
	public String validdatestr;
	public String validdays;// 有效天数
	public String bindmax;// 最大绑定数量
	public String bindsum;// 购买总数
	public String unbind;// 可以绑定数量
	public String havebind;// 已经绑定数量
}

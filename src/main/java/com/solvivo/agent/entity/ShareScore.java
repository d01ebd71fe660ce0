/*
 * Serializable holder of a result, a message and one string for each share channel, from wechat
 * through alipayzone.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ShareScore implements Serializable {
	public String result;
	public String message;
	public String wechat;
	public String weibo;
	public String qzone;
	public String qq;
	public String sms;
	public String tweibo;
	public String wechatzone;
	public String alipay;
	public String alipayzone;
}

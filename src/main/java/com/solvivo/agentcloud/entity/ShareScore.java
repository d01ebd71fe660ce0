/*
 * Serializable response with result, message and one string per named platform, each null until
 * set.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class ShareScore implements Serializable {
	public String result, message, wechat,qq,alipay,weibo,alipayzone,wechatzone,sms,tweibo,qzone;
}

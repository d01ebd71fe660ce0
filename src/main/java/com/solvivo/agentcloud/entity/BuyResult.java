/*
 * Purchase reply that carries a result and a message along with order and payment request fields,
 * all kept as strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class BuyResult implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String result;
	public String message;
	public String tradeno;
	public String subject;
	public String body;
	public String notifyurl;
	public String appid;
	public String partnerid;
	public String prepayid;
	public String noncestr;
	public String weixinpackage;
	public String sign;
	public String timestamp;
	public String ispaysuccess;//true表示支付成功，false表示正在支付中，不处理。
	
	/**
	 * toString lists every field except ispaysuccess, which does not appear in the text.
	 */
	@Override
	public String toString() {
		return "BuyResult [result=" + result + ", message=" + message
				+ ", tradeno=" + tradeno + ", subject=" + subject + ", body="
				+ body + ", notifyurl=" + notifyurl + ",appid=" + appid
				+ ", partnerid=" + partnerid + ", prepayid="
				+ prepayid + ", noncestr=" + noncestr + ", weixinpackage="
				+ weixinpackage + ", sign=" + sign + ", timestamp="
				+ timestamp + "]";
	}
}

/*
 * Serializable purchase reply. It carries the order (trade number, subject, body, notify address)
 * and the fields a WeChat Pay request uses: app id, partner id, prepay id, nonce, package,
 * timestamp and sign. toString prints these fields plus result and message, but leaves out json
 * and ispaysuccess.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class BuyResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String json;// 是否有效（0：无效，1：有效）
	public String message;// 返回消息
	public String tradeno;// 交易单编号
	public String subject;// 商品名称
	public String body;// 订单描述
	public String notifyurl;// 回调地址
	public String appid;// 微信公众账号ID
	public String partnerid;// 商家向财付通申请的商家id
	public String prepayid;// 预支付交易会话ID
	public String noncestr;// 随机串
	public String weixinpackage;// 订单详情，此参数微信内部约定为"Sign=WXPay"
	public String timestamp;// 时间戳
	public String sign;// 签名
	public String ispaysuccess;// 订单是否成功

	@Override
	public String toString() {
		return "BuyResult [result=" + result + ", message=" + message
				+ ", tradeno=" + tradeno + ", subject=" + subject + ", body="
				+ body + ", notifyurl=" + notifyurl + ",appid=" + appid
				+ ", partnerid=" + partnerid + ", prepayid=" + prepayid
				+ ", noncestr=" + noncestr + ", weixinpackage=" + weixinpackage
				+ ", sign=" + sign + ", timestamp=" + timestamp + "]";
	}
}

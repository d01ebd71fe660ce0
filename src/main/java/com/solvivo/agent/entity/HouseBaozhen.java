package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * Payment request and response fields; sign and signstr both hold signatures, so make clear which
 * one a caller fills.
 */
public class HouseBaozhen implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 消息 服务端返回给客户端
	 */
	public String message;
	/**
	 * 0 提交成功
	 * 1 失败
	 */
	public String result;
	/**
	 * 服务接口
	 */
	public String service;
	/**
	 * 合作身份
	 */
	public String partner;
	/**
	 * 参数编码字符集
	 */
	public String _input_charset;
	/**
	 * 签名
	 */
	public String sign;
	/**
	 * 签名类型
	 */
	public String sign_type;
	/**
	 * 服务器异步通知页面路径
	 */
	public String notifyurl;
	/**
	 * 卖家帐户
	 */
	public String seller_id;
	/**
	 * 商户网站唯一订单号
	 */
	public String tradeno;
	/**
	 * 订单标题
	 */
	public String subject;
	/**
	 * 订单描述
	 */
	public String body;
	/**
	 * 交易总金额
	 */
	public String total_fee;
	/**
	 * 支付类型
	 */
	public String payment_type;
	/**
	 * 签名
	 */
	public String signstr;
	
}

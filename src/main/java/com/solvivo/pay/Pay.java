package com.solvivo.pay;

import java.io.Serializable;

/**
 * Alipay order reply read from the server's XML (AgentApi.getBeanByPullXml): the fields an
 * OrderSign needs to build the order string.
 */
public class Pay implements Serializable {
	/**
	 * Kept at 1L so instances serialized under this class still read back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Only the text is kept; "1" as valid is a convention the callers compare against.
	 */
	public String result;// 是否有效（0：无效，1：有效）
	public String message;// 返回消息
	public String tradeno;// 交易单编号
	public String subject;// 商品名称
	public String body;// 订单描述
	public String notifyurl;// 回调地址
}

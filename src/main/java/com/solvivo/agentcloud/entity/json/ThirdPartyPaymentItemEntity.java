/*
 * Innermost payment result, reached through ThirdPartyPaymentResultsEntity.getItem, holding seven
 * String fields with snake_case names. The field comments point to trade_state and trade_param as
 * the values to check; both are Strings, so trade_param is compared as the text "1", not the
 * number 1.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/**
 *TXBT支付返回的 item
 *
 */
public class ThirdPartyPaymentItemEntity implements Serializable {
	/**
	 * out_trade_no	唯一订单号   （判断trade_state）
	 */
	private String out_trade_no;
	
	/**
	 * trade_state	订单结果，（成功/失败/进行中）
	 */
	private String trade_state;
	
	/**
	 * pay_channel	交易渠道
	 */
	private String pay_channel;
	
	/**
	 * pay_mode	交易方式
	 */
	private String pay_mode;
	
	/**
	 * payin_no	重要！ 交易流水单号(用于退货)
	 */
	private String payin_no;
	
	/**
	 * trade_no	返回用户交易标识
	 */
	private String trade_no;
	
	/**
	 * trade_param	TXBT接口呼叫是否成功（0=失败；1=成功）（判断这个）
	 */
	private String trade_param;
	
	/**
	 * Accessors keep the underscores of their fields, so the bean property names are not
	 * camelCase, for example getPayin_no for payin_no.
	 */
	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	
	public String getOut_trade_no() {
		return out_trade_no;
	}
	
	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}
	
	public String getPay_channel() {
		return pay_channel;
	}
	
	public void setPay_mode(String pay_mode) {
		this.pay_mode = pay_mode;
	}
	
	public String getPay_mode() {
		return pay_mode;
	}
	
	public void setPayin_no(String payin_no) {
		this.payin_no = payin_no;
	}
	
	public String getPayin_no() {
		return payin_no;
	}
	
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
	
	public String getTrade_no() {
		return trade_no;
	}
	
	public void setTrade_param(String trade_param) {
		this.trade_param = trade_param;
	}
	
	public String getTrade_param() {
		return trade_param;
	}
	
	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}
	
	public String getTrade_state() {
		return trade_state;
	}


}

/*
 * Mutable recharge trade record of seven strings, each stored and returned unchanged by its getter
 * and setter; FBrechargeResultsEntity wraps one instance as its item.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

public class FBRechargeItemsEntity implements Serializable {
	/**
	 * Two trade numbers, out_trade_no and trade_no, are kept side by side as independent strings;
	 * neither is derived from the other.
	 */
	private String out_trade_no;
	private String pay_channel;
	private String pay_mode;
	private String payin_no;
	private String trade_no;
	/**
	 * Opaque string; the class does not parse or validate trade_param.
	 */
	private String trade_param;
	/**
	 * trade_state is a free-form string; no allowed states are defined here.
	 */
	private String trade_state;
	public void setTrade_no(String trade_no){
	    this.trade_no = trade_no;
	}
	public String getTrade_no(){
	    return trade_no;
	}
	public void setOut_trade_no(String out_trade_no){
	    this.out_trade_no = out_trade_no;
	}
	public String getOut_trade_no(){
	    return out_trade_no;
	}
	public void setPay_channel(String pay_channel){
	    this.pay_channel = pay_channel;
	}
	public String getPay_channel(){
	    return pay_channel;
	}
	public void setPay_mode(String pay_mode){
	    this.pay_mode = pay_mode;
	}
	public String getPay_mode(){
	    return pay_mode;
	}

	public void setTrade_state(String trade_state){
	    this.trade_state = trade_state;
	}
	public String getTrade_state(){
	    return trade_state;
	}
    public void setPayin_no(String payin_no) {
        this.payin_no = payin_no;
    }
    public String getPayin_no() {
        return payin_no;
    }
    public void setTrade_param(String trade_param) {
        this.trade_param = trade_param;
    }
    public String getTrade_param() {
        return trade_param;
    }
}

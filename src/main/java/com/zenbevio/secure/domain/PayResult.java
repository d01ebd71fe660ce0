/*
 * Holds the outcome of a payment: a result field, an error code and message, the merchant order
 * echo, signature data, a platform order number and a settlement date. Three constructors cover an
 * empty result, a result made from a code and message, and a result copied from a ResultCode. It
 * does not extend SecureBaseBean, so its ret_code and ret_msg are separate from the ones that
 * request beans inherit.
 */
package com.zenbevio.secure.domain;

import com.zenbevio.secure.util.ResultCode;

import java.io.Serializable;

public class PayResult implements Serializable {

	/**
	 * Changing this value stops previously serialized results from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String result_pay;

	/**
	 * ret_code 属性,支付失败时错误码
	 */
	private String ret_code;

	/**
	 * ret_msg 属性,支付失败时错误信息
	 */
	private String ret_msg;

	/**
	 * 商户订单号
	 */
	private String no_order;

	/**
	 * 商户传入的时间
	 */
	private String dt_order;

	/**
	 * 商户传入的名称
	 */
	private String name_goods;

	/**
	 * 商户传入的详细描述
	 */
	private String info_order;

	/**
	 * 商户传入的具体金额
	 */
	private String money_order;

	/**
	 * 交易签名类型
	 */
	private String sign_type;

	/**
	 * 交易签名
	 */
	private String sign;

	/**
	 * 商户号
	 */
	private String oid_partner;

	/**
	 * 平台订单号
	 */
	private String oid_paybill;

	/**
	 * 记账日期
	 */
	private String settle_date;

	/**
	 * Leaves every field null, so the setters fill the result.
	 */
	public PayResult() {
	}

	/**
	 * Only the code and message are set here. Every other field stays null.
	 */
	public PayResult(String retCode, String retMsg) {
		this.ret_code = retCode;
		this.ret_msg = retMsg;
	}

	/**
	 * Copies getCode and getMsg once, so later changes to resultCode are not reflected. resultCode
	 * must be non-null.
	 */
	public PayResult(ResultCode resultCode) {
		this.ret_code = resultCode.getCode();
		this.ret_msg = resultCode.getMsg();
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getInfo_order() {
		return info_order;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getOid_paybill() {
		return oid_paybill;
	}

	public String getResult_pay() {
		return result_pay;
	}

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}

	public String getSettle_date() {
		return settle_date;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setOid_paybill(String oid_paybill) {
		this.oid_paybill = oid_paybill;
	}

	public void setResult_pay(String result_pay) {
		this.result_pay = result_pay;
	}

	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}

	public void setSettle_date(String settle_date) {
		this.settle_date = settle_date;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

}

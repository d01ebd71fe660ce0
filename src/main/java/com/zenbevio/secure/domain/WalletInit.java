/*
 * Carries the data for starting a wallet session: user and partner ids, merchant and order
 * details, a signature, a channel, and the account state returned with it, such as bound-card
 * count, flags, balance and a result list. It extends SecureBaseBean, so it inherits the shared
 * request fields and serializability. Many order fields have the same names as in PayRequest. The
 * signature fields differ, though: this class uses sign and sign_type, while PayRequest uses
 * partner_sign and partner_sign_type.
 */
package com.zenbevio.secure.domain;

import java.util.List;

public class WalletInit extends SecureBaseBean {

	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	private String oid_userno;
	private String oid_partner;
	// 商户用户真实姓名
	private String name_user;
	// 商户名称
	private String name_trader;
	// 商户编号
	private String oid_traderno;
	private String busi_partner;
	// 商户订单号
	private String no_order;
	private String notify_url;
	// 订单时间
	private String dt_order;
	// 商品名称
	private String name_goods;
	// 商品描述
	private String info_order;
	// 商品金额
	private String money_order;
	// 签名类型
	private String sign_type;
	// 签名字符串
	private String sign;
	// 支付渠道
	private String pay_chnl;

	/**
	 * The List is raw, so its element type is unchecked. Serializing this object fails with
	 * NotSerializableException if any element is not serializable.
	 */
	private List resultList;

	/**
	 * The count is a String, so it must be parsed before use as a number.
	 */
	private String count_bind;

	private String flag_paypasswd;

	private String flag_signcode;

	private String mod_passwd;

	private String user_login;

	/**
	 * This field has the same name as the platform order number field in PayResult.
	 */
	private String oid_paybill;

	/**
	 * 帐户余额
	 */
	private String amt_balance;

	public String getAmt_balance() {
		return amt_balance;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public String getCount_bind() {
		return count_bind;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getFlag_paypasswd() {
		return flag_paypasswd;
	}

	public String getFlag_signcode() {
		return flag_signcode;
	}

	public String getInfo_order() {
		return info_order;
	}

	public String getMod_passwd() {
		return mod_passwd;
	}

	public String getMoney_order() {
		return money_order;
	}

	public String getName_goods() {
		return name_goods;
	}

	public String getName_trader() {
		return name_trader;
	}

	public String getName_user() {
		return name_user;
	}

	public String getNo_order() {
		return no_order;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getOid_paybill() {
		return oid_paybill;
	}

	public String getOid_traderno() {
		return oid_traderno;
	}

	public String getOid_userno() {
		return oid_userno;
	}

	public String getPay_chnl() {
		return pay_chnl;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller show through this
	 * object.
	 */
	public List getResultList() {
		return resultList;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getUser_login() {
		return user_login;
	}

	public void setAmt_balance(String amt_balance) {
		this.amt_balance = amt_balance;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setCount_bind(String count_bind) {
		this.count_bind = count_bind;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setFlag_paypasswd(String flag_paypasswd) {
		this.flag_paypasswd = flag_paypasswd;
	}

	public void setFlag_signcode(String flag_signcode) {
		this.flag_signcode = flag_signcode;
	}

	public void setInfo_order(String info_order) {
		this.info_order = info_order;
	}

	public void setMod_passwd(String mod_passwd) {
		this.mod_passwd = mod_passwd;
	}

	public void setMoney_order(String money_order) {
		this.money_order = money_order;
	}

	public void setName_goods(String name_goods) {
		this.name_goods = name_goods;
	}

	public void setName_trader(String name_trader) {
		this.name_trader = name_trader;
	}

	public void setName_user(String name_user) {
		this.name_user = name_user;
	}

	public void setNo_order(String no_order) {
		this.no_order = no_order;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setOid_paybill(String oid_paybill) {
		this.oid_paybill = oid_paybill;
	}

	public void setOid_traderno(String oid_traderno) {
		this.oid_traderno = oid_traderno;
	}

	public void setOid_userno(String oid_userno) {
		this.oid_userno = oid_userno;
	}

	public void setPay_chnl(String pay_chnl) {
		this.pay_chnl = pay_chnl;
	}

	/**
	 * Stores the reference given, with no copy, so later changes to the caller's list are visible
	 * here. A null argument is accepted.
	 */
	public void setResultList(List resultList) {
		this.resultList = resultList;
	}

	/**
	 * The signature string is stored as given. It is not computed or checked against the other
	 * fields here.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setUser_login(String user_login) {
		this.user_login = user_login;
	}

}

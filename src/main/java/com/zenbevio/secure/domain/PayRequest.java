/*
 * Carries the fields of a payment order request: partner and order identity, amount and goods
 * text, user identity, bank choice, partner signature and channel. It extends SecureBaseBean, so
 * it also inherits the shared request fields such as version, token and transaction code.
 * Serializable is declared here again, although the parent already implements it. All values are
 * Strings except pay_timestamp, and nothing here parses or validates them.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class PayRequest extends SecureBaseBean implements Serializable {

	/**
	 * Changing this value stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String flag_modify;

	private String busi_partner;

	/*
	 * 说明: 合作伙伴号 分配的商户ID
	 */
	private String oid_partner;

	/*
	 * -- 说明: 商户订单号
	 */
	private String no_order;

	/*
	 * -- 说明:订单时间
	 */
	private String dt_order;

	/*
	 * -- 说明:订单描述
	 */
	private String info_order;

	/**
	 * The amount is kept as text. This class checks neither its format nor its range.
	 */
	private String money_order;

	/*
	 * -- 说明: 商品名称
	 */
	private String name_goods;

	private String notify_url;

	private String valid_order;

	private String user_id;

	private String oid_userno;

	private String acct_name;

	private String id_no;

	private String pay_type;

	private String bank_code;

	private String force_bank;

	public String getAcct_name() {
		return acct_name;
	}

	public String getBank_code() {
		return bank_code;
	}

	public String getBusi_partner() {
		return busi_partner;
	}

	public String getDt_order() {
		return dt_order;
	}

	public String getFlag_modify() {
		return flag_modify;
	}

	public String getForce_bank() {
		return force_bank;
	}

	public String getId_no() {
		return id_no;
	}

	public String getId_type() {
		return id_type;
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

	public String getNotify_url() {
		return notify_url;
	}

	public String getOid_partner() {
		return oid_partner;
	}

	public String getOid_userno() {
		return oid_userno;
	}

	/**
	 * Several fields read by these accessors are declared near the end of the class. Java allows
	 * this, and field position does not change their behaviour.
	 */
	public String getPartner_sign() {
		return partner_sign;
	}

	public String getPartner_sign_type() {
		return partner_sign_type;
	}

	public String getPay_chnl() {
		return pay_chnl;
	}

	/**
	 * Returns 0 until setPay_timestamp is called, because a primitive long field defaults to zero.
	 */
	public long getPay_timestamp() {
		return pay_timestamp;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getValid_order() {
		return valid_order;
	}

	public void setAcct_name(String acct_name) {
		this.acct_name = acct_name;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBusi_partner(String busi_partner) {
		this.busi_partner = busi_partner;
	}

	public void setDt_order(String dt_order) {
		this.dt_order = dt_order;
	}

	public void setFlag_modify(String flag_modify) {
		this.flag_modify = flag_modify;
	}

	public void setForce_bank(String force_bank) {
		this.force_bank = force_bank;
	}

	public void setId_no(String id_no) {
		this.id_no = id_no;
	}

	/**
	 * This setter and getId_type use the id_type field declared last in the class.
	 */
	public void setId_type(String id_type) {
		this.id_type = id_type;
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

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public void setOid_partner(String oid_partner) {
		this.oid_partner = oid_partner;
	}

	public void setOid_userno(String oid_userno) {
		this.oid_userno = oid_userno;
	}

	public void setPartner_sign(String partner_sign) {
		this.partner_sign = partner_sign;
	}

	public void setPartner_sign_type(String partner_sign_type) {
		this.partner_sign_type = partner_sign_type;
	}

	public void setPay_chnl(String pay_chnl) {
		this.pay_chnl = pay_chnl;
	}

	public void setPay_timestamp(long pay_timestamp) {
		this.pay_timestamp = pay_timestamp;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setValid_order(String valid_order) {
		this.valid_order = valid_order;
	}

	/**
	 * The partner signature fields are stored as given. This class neither computes nor verifies
	 * them.
	 */
	private String partner_sign;

	private String partner_sign_type;

	private String pay_chnl;

	/**
	 * This is the only primitive field, so it can never be null, unlike the String fields.
	 */
	private long pay_timestamp;

	/*
	 * -- 说明: 证件类型
	 */
	private String id_type;

}

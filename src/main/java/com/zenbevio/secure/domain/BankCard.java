/*
 * Serializable holder for one bank card as used by the payment screens. It carries the full and
 * masked card numbers, bank and card type, binding phone and agreement, and values gathered at pay
 * time such as the SMS code, pay password, credit validity and CVV2. BaseActivity fills it from
 * the server's card lists, and copy gives a separate instance the caller can change.
 */
package com.zenbevio.secure.domain;

import java.io.Serializable;

public class BankCard implements Serializable {

	/**
	 * Fixed at 1, so the serialized form is treated as one version whatever fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String bankcardno;
	private String card_no;
	/**
	 * Masked form of card_no, which BaseActivity builds with NetworkUtils.maskCardNo.
	 */
	private String card_no_short;
	private String card_type;
	private String bank_code;
	private String user_id;
	private String bind_phone;
	private String pay_para;
	private String pay_money;
	/**
	 * Read through isIs_backup and written through setIs_backup, the bean naming applied to the
	 * field name as it stands.
	 */
	private boolean is_backup;
	private String agreementno;
	private String id_card;
	private String flag_vdate;
	private String acctname;
	private String bank_name;

	private String sms_code;
	private String pay_passwd;

	private String credit_valid;
	private String credit_cv2_code;

	/**
	 * BaseActivity sets this to the card's index in the server list, and to 0 for the first bound
	 * card.
	 */
	private long id;

	/**
	 * Copies field by field into a new BankCard. Every field except pay_para and flag_vdate is
	 * carried over, so those two are null in the copy. Strings are immutable, so setters on the
	 * copy never affect the original.
	 */
	public BankCard copy() {

		BankCard card = new BankCard();
		card.setId(getId());
		card.setBankcardno(getBankcardno());
		card.setCard_no(getCard_no());
		card.setCard_no_short(getCard_no_short());
		card.setBank_code(getBank_code());
		card.setBank_name(getBank_name());
		card.setCard_type(getCard_type());
		card.setUser_id(getUser_id());
		card.setBind_phone(getBind_phone());
		card.setPay_money(getPay_money());
		card.setIs_backup(isIs_backup());
		card.setCredit_valid(getCredit_valid());
		card.setCredit_cv2_code(getCredit_cv2_code());
		card.setAgreementno(getAgreementno());
		card.setId_card(getId_card());
		card.setSms_code(getSms_code());
		card.setPay_passwd(getPay_passwd());
		card.setAcctname(getAcctname());
		return card;
	}

	public String getAcctname() {
		return acctname;
	}

	public String getAgreementno() {
		return agreementno;
	}

	public String getBank_code() {
		return bank_code;
	}

	public String getBank_name() {
		return bank_name;

	}

	public String getBankcardno() {
		return bankcardno;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCard_no_short() {
		return card_no_short;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getCredit_cv2_code() {
		return credit_cv2_code;
	}

	public String getCredit_valid() {
		return credit_valid;
	}

	public String getFlag_vdate() {
		return flag_vdate;
	}

	public long getId() {
		return id;
	}

	public String getId_card() {
		return id_card;
	}

	public String getPay_money() {
		return pay_money;
	}

	public String getPay_para() {
		return pay_para;
	}

	public String getPay_passwd() {
		return pay_passwd;
	}

	public String getSms_code() {
		return sms_code;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean isIs_backup() {
		return is_backup;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public void setAgreementno(String agreementno) {
		this.agreementno = agreementno;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCard_no_short(String card_no_short) {
		this.card_no_short = card_no_short;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setCredit_cv2_code(String credit_cv2_code) {
		this.credit_cv2_code = credit_cv2_code;
	}

	public void setCredit_valid(String credit_valid) {
		this.credit_valid = credit_valid;
	}

	public void setFlag_vdate(String flag_vdate) {
		this.flag_vdate = flag_vdate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public void setIs_backup(boolean is_backup) {
		this.is_backup = is_backup;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public void setPay_para(String pay_para) {
		this.pay_para = pay_para;
	}

	public void setPay_passwd(String pay_passwd) {
		this.pay_passwd = pay_passwd;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}

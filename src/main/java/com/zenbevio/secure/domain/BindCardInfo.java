package com.zenbevio.secure.domain;

/**
 * Describes one bound bank card: agreement details, the holder's identity document, card and bank
 * identifiers and a mobile field. The class is a plain holder. Every field is a String that stays
 * null until its setter runs. No accessor copies, checks or converts a value, so callers must do
 * any validation themselves.
 */
public class BindCardInfo {

	/*
	 * 协议编号
	 */
	private String agreementno;

	private String agreement_s;

	private String reg_date;

	private String idno;

	private String idtype;

	private String cardno;

	/*
	 * 卡类型
	 */
	private String cardtype;

	private String bankname;

	private String bankcode;

	private String bind_mob;

	/**
	 * The accessors below only read or write the matching field, and setters accept null.
	 */
	public String getAgreement_s() {
		return agreement_s;
	}

	public String getAgreementno() {
		return agreementno;
	}

	public String getBankcode() {
		return bankcode;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBind_mob() {
		return bind_mob;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCardtype() {
		return cardtype;
	}

	public String getIdno() {
		return idno;
	}

	public String getIdtype() {
		return idtype;
	}

	public String getReg_date() {
		return reg_date;
	}

	public void setAgreement_s(String agreement_s) {
		this.agreement_s = agreement_s;
	}

	public void setAgreementno(String agreementno) {
		this.agreementno = agreementno;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBind_mob(String bind_mob) {
		this.bind_mob = bind_mob;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setIdno(String idno) {
		this.idno = idno;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}

}

package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * One instalment of a rent contract's payment plan: its number (payno), the amount due
 * (deservepayment) and the date it is due (paytime).
 */
public class TradeDeserveDTO implements Serializable {
	/**
	 * The fixed version lets serialized instalments still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String payno;
	public String deservepayment;
	public String paytime;

	public TradeDeserveDTO() {
	}

	/**
	 * All three are kept as given, as text; none is parsed or checked.
	 */
	public TradeDeserveDTO(String payno, String deservepayment, String paytime) {
		this.payno = payno;
		this.deservepayment = deservepayment;
		this.paytime = paytime;
	}


	public void setPayno(String payno) {
		this.payno = payno;
	}


	public void setDeservepayment(String deservepayment) {
		this.deservepayment = deservepayment;
	}


	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
}

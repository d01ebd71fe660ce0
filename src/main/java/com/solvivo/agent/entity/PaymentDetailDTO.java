/*
 * Holds one payment's type and amount as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PaymentDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String paymenttype;
	public String paymentamount;
}

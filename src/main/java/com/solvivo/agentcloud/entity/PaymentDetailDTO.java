/*
 * Carries one payment entry as a type and an amount, both plain text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class PaymentDetailDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String paymenttype;
	public String paymentamount;
}

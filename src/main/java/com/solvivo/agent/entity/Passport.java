/*
 * Carries an account reply: result, error reason, mobile number and whether that number is
 * validated.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Passport implements Serializable {

	private static final long serialVersionUID = 1L;
	public String return_result;
	public String error_reason;
	public String mobilephone;
	public String ismobilevalid;
}

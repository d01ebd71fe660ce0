/*
 * Carries a password-change reply: a result string and an error reason.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ModifyPassword implements Serializable{
    private static final long serialVersionUID = 1L;
	public String return_result;
	public String error_reason;
}

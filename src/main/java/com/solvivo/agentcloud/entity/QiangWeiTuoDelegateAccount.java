/*
 * Holds a result and message with the account figures money, paper, remain, make, deduct, ishave
 * and packagevalue, all as text.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangWeiTuoDelegateAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String result;
	public String message;
	public String money;
	public String paper;
	public String remain;
	public String make;
	public String deduct;
	public String ishave;
	public String packagevalue;
}

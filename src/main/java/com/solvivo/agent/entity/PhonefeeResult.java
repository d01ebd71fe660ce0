/*
 * Holds a response's result, message, order info string, return code and return message as
 * serializable public strings.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class PhonefeeResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;

	public String message;

	public String orderjsonpay;// 订单信息

	public String ret_code;// 返回码
	public String ret_msg;// 返回信息

}

/*
 * Serializable outcome of agent registration.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class Attest implements Serializable{

	/**
	 * Keeps the serialized form stable for this class.
	 */
	private static final long serialVersionUID = 1L;
	public String message;
	public String result;//0经纪人注册成功 1经纪人注册失败 2该经纪人已注册
}

/*
 * Holds three public strings: username, count kept as text, and form.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 客户端和经纪人会话数据更新
 */
public class ChatByAgent implements Serializable{

	public String username;
	public String count;
	public String form;
}

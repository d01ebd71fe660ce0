/*
 * Abstract handle for one HTTP request. It holds scheme, path and host constants, an APN value
 * that Task.getApn reads, and a cookie flag that starts enabled. Subclasses implement execute,
 * which takes a RequestEntity and returns an AgentInputStream, and they also supply abort and
 * close.
 */
package com.solvivo.agentcloud.net;

public abstract class IAgentRequest {
	public static final String HTTP_SCHEME = "http";
	public static final String HTTP_SCHEMES = "https";
	public static final String HTTP_AGENT = "/agentservice.jsp";
	public static final String HTTP_MSG = "/MessageSetService";// 消息列表
	public static final String HTTP_HOST_NEW = "203.0.113.10:9000/httpclient";
	public static final String HTTPS_HOST_NEW = "cloud.agent.example/httpclient";
	public static final String CHAT_HOST = "chat.client.agent.example/";
	public static final String CHAT_URL = "http://chat.client.agent.example/HttpConnection";
	public static final String CHAT_URL_TEST = "http://testchat.client.agent.example/HttpConnection";

	protected int mApn;
	protected boolean mCookieEnable = true;

	public int getApn() {
		return mApn;
	}

	public void setApn(int apn) {
		mApn = apn;
	}

	public abstract void close();

	public abstract AgentInputStream execute(RequestEntity entity)
			throws Exception;

	public abstract void abort();
}

/*
 * Base for request implementations. execute turns a RequestEntity into an AgentInputStream, and
 * close and abort end the request. The base class itself only keeps an APN value and a cookie flag
 * for subclasses.
 */
package com.solvivo.agent.net;

public abstract class IAgentRequest {
	public static final String HTTP_HOST_NEW = "203.0.113.10:9999/httpclient";
	public static final String HTTPS_HOST_NEW = "api.agent.example/httpclient";
	public static final String CHAT_HOST = "chat.client.agent.example/";
	public static final String HTTP_AGENT = "/agentservice.jsp";
	public static final String HTTP_MSG = "/MessageSetService";
	public static final String HTTP_SCHEME = "http";
	public static final String HTTP_SCHEMES = "https";
	public static final String CHAT_URL_TEST = "http://testchat.client.agent.example/HttpConnection";
	public static final String CHAT_URL = "http://chat.client.agent.example/HttpConnection";

	/**
	 * A plain int with no validation; Task.getApn reads it through getApn.
	 */
	protected int mApn;
	/**
	 * Defaults to true; nothing in this class reads it.
	 */
	protected boolean mCookieEnable = true;

	public abstract AgentInputStream execute(RequestEntity requestEntity) throws Exception;

	public abstract void close();

	public abstract void abort();

	public int getApn() {
		return mApn;
	}

	public void setApn(int apn) {
		this.mApn = apn;
	}

}

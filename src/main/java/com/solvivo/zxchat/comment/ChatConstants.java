/*
 * Compile-time constants for the chat module: a test/production switch that picks the hosts,
 * quick-reply phrases split on "|", the request encoding, page size, URL parts and the message
 * codes for asynchronous http callbacks.
 */
package com.solvivo.zxchat.comment;

/**
 * 常量
 * 
 */
public interface ChatConstants {
	/**
	 * When true, URL_IM_BASE and URL_CHAT_HOST take their test values; as a constant, changing it
	 * needs a rebuild.
	 */
	public boolean deault =false;  //true:测试、false：正式
	
	
	public boolean isLog = false;  //开启/关闭日志打印
	
	//快捷回复语，以"|"分隔
	public static final String CHAT_SPEED_CONTENT = "您好|请问您要看什么样的房子呢？|请问您要买哪里的房子？|您是买给谁住的呢？|请问您为什么买这里的房子呢？|其他位置的房子您考虑吗？|您的心理价位是多少？|"
			+ "您的首付预算是多少啊？|您想什么时候看房呢？|想看房的话，可以随时联系我哦！|留个微信号吧，有新房子我分享给你。|您手机号是多少，我和您电话联系？";
	/** 接口请求编码 */
	public static final String ENCODE = "utf-8";
	/** 接口分页大小 */
	public static final int PAGE_SIZE = 20;
	
	/** 接口访问协议 */
	public static final String URL_IM_HTTPS_SCHEME = "https";
	public static final String URL_IM_HTTP_SCHEME  = "http";
	
	// im
	public static final String URL_IM_BASE = deault ? "10000/http" : "service.example/http";
	// im/user
	public static final String URL_IM_HTTP_PATH_Search = "/user";
	public static final String URL_IM_HTTP_PATH = "/agentservice.jsp";
	/** 异步请求回调消息码 */
	public static final int  CODE_HTTP_START   = 100;
	public static final int  CODE_HTTP_SUCCESS = 101;
	public static final int  CODE_HTTP_FAIL    = 102;
	
	public static final String URL_CHAT_HOST = deault ? "10000/HttpConnection" : "messaging.example";
	public static final String URL_CHAT_HOST_PATH = "/HttpConnection";

}

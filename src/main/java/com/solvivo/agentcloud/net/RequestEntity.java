/*
 * Describes one HTTP request: a URL, a method byte, and separate header and parameter maps. The
 * constructor fills default headers that identify the client by app name, device model and OS
 * release. getHeaders and getParams return the fields themselves, not copies, so changes made
 * through them alter this entity.
 */
package com.solvivo.agentcloud.net;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class RequestEntity {

	private String mUrl;
	/**
	 * The default of 0 equals Task.METHOD_GET, so an entity that is never given setMethod is sent
	 * as GET.
	 */
	private byte mMethod;

	private HashMap<String, String> mHeaderMap = new HashMap<String, String>();
	private HashMap<String, String> mParamsMap = new HashMap<String, String>();

	private static final String ACCEPT = "application/vnd.wap.xhtml+xml,application/xml,"
			+ "text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,"
			+ "image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6";
	private static final String ACCEPT_ENCODING = "gzip,deflate";
	private static final String CONNECTION = "Close";
	private static final String MODEL = Build.MODEL;
	private static final String VERSION_RELEASE = Build.VERSION.RELEASE;
	/**
	 * Built once when the class loads, from Build fields, in the form
	 * "Android_Agent~model~release".
	 */
	private static final String USER_AGENT = "Android_Agent" + "~" + MODEL
			+ "~" + VERSION_RELEASE;
	private static final String METHOD_POST_NAME = "POST";
	private static final String METHOD_GET_NAME = "GET";
	/**
	 * Starts with the same value as USER_AGENT but is public and non-final, so other code can
	 * reassign it. The constructor's headers use the private constant.
	 */
	public static String USER_AGENT_NEW = "Android_Agent" + "~" + MODEL + "~"
			+ VERSION_RELEASE;

	/**
	 * 创建默认的请求实体
	 */
	public RequestEntity() {
		addHeader("Accept", ACCEPT);
		addHeader("Accept-Encoding", ACCEPT_ENCODING);
		addHeader("Connection", CONNECTION);
		addHeader("User-Agent", USER_AGENT);
		addHeader("user-agent", USER_AGENT);
		addHeader("appname", "Android_Agent");
		addHeader("osVersion", VERSION_RELEASE);
		addHeader("model", MODEL);
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setMethod(byte method) {
		mMethod = method;
	}

	public byte getMethod() {
		return mMethod;
	}

	public String getMethodName() {
		// Any byte other than METHOD_POST maps to "GET".
		return mMethod == Task.METHOD_POST ? METHOD_POST_NAME
				: METHOD_GET_NAME;
	}

	public void addParam(String key, String value) {
		mParamsMap.put(key, value);
	}

	public String getParam(String key) {
		return mParamsMap.get(key);
	}

	public void removeParam(String key) {
		mParamsMap.remove(key);
	}

	public Map<String, String> getParams() {
		return mParamsMap;
	}

	public void addHeader(String key, String value) {
		// put replaces an earlier value for the same key. HashMap keys are case-sensitive, so
		// "User-Agent" and "user-agent" stay as two entries.
		mHeaderMap.put(key, value);
	}

	public void getHeader(String key) {
		mHeaderMap.get(key);
	}

	public void removeHeader(String key) {
		mHeaderMap.remove(key);
	}

	public Map<String, String> getHeaders() {
		return mHeaderMap;
	}
}

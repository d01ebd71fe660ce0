package com.solvivo.zxchat.comment.manage.Interface;

/**
 * Result of an asynchronous chat HTTP call (ChatManager.httpGet / httpPost), on the main thread.
 */
public interface ChatHttpCallback {
	public void onStart();

	/**
	 * result is whatever the call produced.
	 */
	public void onSuccess(Object result);

	public void onFailure(Exception e);
}

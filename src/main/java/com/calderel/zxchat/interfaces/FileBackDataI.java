/*
 * Callback receiving a file task's result string and its success flag.
 */
package com.calderel.zxchat.interfaces;

public interface FileBackDataI {
	public void onPostBack(String result, boolean bool);
}

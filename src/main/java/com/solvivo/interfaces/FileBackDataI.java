package com.solvivo.interfaces;

/**
 * Callback of the file upload/download tasks (com.solvivo.fileoption): the result text (a path or
 * the server's answer), whether the task succeeded, and the object the task was started with.
 */
public interface FileBackDataI {
	/**
	 * object lets one callback tell apart several tasks.
	 */
	public void onPostBack(String data, boolean isSuccess, Object object);
}

package com.calderel.zxchat.interfaces;

/**
 * Answer of a dialog on a conversation row: 0 open it, 1 it was deleted.
 */
public interface ViewCallBack {
	/**
	 * Only 0 (open) and 1 (deleted) are defined for i.
	 */
	public void viewCallBack(int i);
}

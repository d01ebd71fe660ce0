package com.solvivo.agentcloud.ui.window;

import android.os.Bundle;

/**
 * 窗口事件监听器
 * 
 */
public interface IWindowEventListener {
	/**
	 * 窗口将显示出来时调用
	 * 
	 * @param wndId
	 *            一般为显示出来的窗口
	 */
	void onWindowShow(int wndId);

	/**
	 * 窗口销毁后调用
	 * 
	 * @param wndId
	 *            一般为隐藏窗口
	 * @param bundle
	 */
	void onWindowClosed(int wndId, Bundle bundle);
}

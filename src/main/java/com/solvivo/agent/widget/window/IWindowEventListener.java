/*
 * Callbacks for a window being shown, by id, and closed, with its id and a result bundle.
 */
package com.solvivo.agent.widget.window;

import android.os.Bundle;

public interface IWindowEventListener {
	public abstract void onWindowShow(int wndId);

	public abstract void onWindowClosed(int wndId, Bundle data);
}

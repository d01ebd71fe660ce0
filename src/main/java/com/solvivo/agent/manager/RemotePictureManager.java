package com.solvivo.agent.manager;

import android.content.Context;

/**
 * The agent program's RemotePictureManager: the same as solrinor.app.xfb.manager.RemotePictureManager.
 */
public class RemotePictureManager extends solrinor.app.xfb.manager.RemotePictureManager {
	public RemotePictureManager(Context context) {
		// Only passes the context on; all behaviour comes from the xfb class.
		super(context);
	}
}

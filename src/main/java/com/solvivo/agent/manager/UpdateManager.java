package com.solvivo.agent.manager;

import android.os.Handler;
/**
 * The agent program's UpdateManager: the same as com.solvivo.agentcloud.manager.UpdateManager.
 */
public class UpdateManager extends com.solvivo.agentcloud.manager.UpdateManager {
	public UpdateManager(Handler handler) {
		super(handler);
	}
}

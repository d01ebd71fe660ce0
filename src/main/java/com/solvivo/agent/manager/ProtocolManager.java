package com.solvivo.agent.manager;

import android.os.Handler;
/**
 * The agent program's ProtocolManager: the same as com.solvivo.agentcloud.manager.ProtocolManager.
 */
public class ProtocolManager extends com.solvivo.agentcloud.manager.ProtocolManager {
	public ProtocolManager(Handler mFilterHandler) {
		// Only passes the handler on; all behaviour comes from the base class.
		super(mFilterHandler);
	}
}

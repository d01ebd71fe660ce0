package com.solvivo.agent.database;

import android.content.Context;

/**
 * The agent program's CustomerDbManager under database: the same as com.solvivo.agent.manager.CustomerDbManager.
 */
public class CustomerDbManager extends com.solvivo.agent.manager.CustomerDbManager {
	public CustomerDbManager(Context context) {
		// Only passes the context on; all behaviour comes from the manager class.
		super(context);
	}
}

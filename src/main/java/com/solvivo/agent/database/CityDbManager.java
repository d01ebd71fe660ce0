package com.solvivo.agent.database;

import android.content.Context;

/**
 * The agent program's CityDbManager under database: the same as com.solvivo.agent.manager.CityDbManager.
 */
public class CityDbManager extends com.solvivo.agent.manager.CityDbManager {
	public CityDbManager(Context context) {
		// Only passes the context on; all behaviour comes from the manager class.
		super(context);
	}
}

package com.solvivo.agent.database;

import android.content.Context;

/**
 * The agent program's UserInfoDbManager under database: the same as com.solvivo.agent.manager.UserInfoDbManager.
 */
public class UserInfoDbManager extends com.solvivo.agent.manager.UserInfoDbManager {
	public UserInfoDbManager(Context context) {
		// Only passes the context on; all behaviour comes from the manager class.
		super(context);
	}
}

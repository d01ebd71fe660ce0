package com.solvivo.agent.database;

import android.content.Context;
/**
 * The agent program's CalendarRemindInfoDbManager: the same as com.solvivo.agentcloud.database.CalendarRemindInfoDbManager.
 */
public class CalendarRemindInfoDbManager extends com.solvivo.agentcloud.database.CalendarRemindInfoDbManager {
	public CalendarRemindInfoDbManager(Context context) {
		super(context);
	}
}

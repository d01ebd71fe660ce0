package com.solvivo.agent.database;

import android.content.Context;
/**
 * The agent program's AssetsFileManager: the same as com.solvivo.agentcloud.database.AssetsFileManager.
 */
public class AssetsFileManager extends com.solvivo.agentcloud.database.AssetsFileManager {
	/**
	 * Only hands the context to the parent and adds nothing.
	 */
	public AssetsFileManager(Context context) {
		super(context);
	}
}

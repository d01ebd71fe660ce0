package com.solvivo.agent.manager;

import android.content.Context;
/**
 * The agent program's SettingManager: the same as com.solvivo.agentcloud.manager.SettingManager.
 */
public class SettingManager extends com.solvivo.agentcloud.manager.SettingManager {
	public SettingManager(Context context) {
		super(context);
	}

	/** Saves the login, keeping the stored portrait. */
	public void saveLoginInfo(String account, String password, boolean autoLogin) {
		saveLoginInfo(account, password, getLoginInfo()[2], autoLogin);
	}
}

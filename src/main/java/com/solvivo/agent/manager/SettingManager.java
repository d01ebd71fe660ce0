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
		// Index 2 of the stored login is passed back, so a new save keeps the stored portrait.
		saveLoginInfo(account, password, getLoginInfo()[2], autoLogin);
	}

	/** Saves the agent's own BinderInfo as the customer binder info. */
	public void saveCustomerBinderInfo(com.solvivo.agent.entity.BinderInfo info) {
		// Null is ignored, and nothing is saved.
		if (info == null) {
			return;
		}
		// Only these four fields are carried into the base type; any other field of info is not
		// saved.
		com.solvivo.agentcloud.entity.BinderInfo b = new com.solvivo.agentcloud.entity.BinderInfo();
		b.username = info.username;
		b.city = info.city;
		b.agentId = info.agentId;
		b.synchronous = info.synchronous;
		saveCustomerBinderInfo(b);
	}
}

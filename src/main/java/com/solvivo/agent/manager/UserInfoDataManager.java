package com.solvivo.agent.manager;

import com.solvivo.agentcloud.AgentApp;
/**
 * The agent program's UserInfoDataManager: the same as com.solvivo.agentcloud.manager.UserInfoDataManager.
 */
public class UserInfoDataManager extends com.solvivo.agentcloud.manager.UserInfoDataManager {
	public UserInfoDataManager(AgentApp app) {
		super(app);
	}
}

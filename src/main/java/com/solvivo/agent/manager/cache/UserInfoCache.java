package com.solvivo.agent.manager.cache;


/**
 * The agent program's UserInfoCache: the same as com.solvivo.agentcloud.manager.cache.UserInfoCache.
 */
public class UserInfoCache extends com.solvivo.agentcloud.manager.cache.UserInfoCache {
	public UserInfoCache(String dirName) {
		super(dirName);
	}
}

package com.solvivo.agent.manager.cache;


/**
 * The agent program's MyEntityCache: the same as com.solvivo.agentcloud.manager.cache.MyEntityCache.
 */
public class MyEntityCache extends com.solvivo.agentcloud.manager.cache.MyEntityCache {
	public MyEntityCache(String dirName) {
		super(dirName);
	}
}

package com.solvivo.agent.manager.cache;


/**
 * The agent program's AbstractCache: the same as com.solvivo.agentcloud.manager.cache.AbstractCache.
 */
public abstract class AbstractCache<K, V> extends com.solvivo.agentcloud.manager.cache.AbstractCache<K, V> {
	public AbstractCache(String dirName) {
		super(dirName);
	}
	public AbstractCache(String dirName, boolean useSoftReference) {
		super(dirName, useSoftReference);
	}
}

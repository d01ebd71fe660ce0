/*
 * Hands out one string-keyed map per integer region, made on first request and never removed by
 * this class. Region lookup locks the class; reads and writes lock the region's own cache. A
 * missing key reads as null.
 */
package com.zenbevio.secure.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory caches of the pay screens, one per numbered region.
 */
public class LocalCache {

	private static final Map<Integer, LocalCache> regions = new HashMap<Integer, LocalCache>();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public static synchronized LocalCache getInstance(int region) {
		LocalCache cache = regions.get(region);
		if (cache == null) {
			cache = new LocalCache();
			regions.put(region, cache);
		}
		return cache;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public synchronized void clear() {
		values.clear();
	}
}

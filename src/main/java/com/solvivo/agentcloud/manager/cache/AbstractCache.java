/*
 * Gives a key-value cache that keeps values in memory, either directly or behind SoftReferences,
 * and optionally mirrors them as files in one directory. Subclasses decide the file name for a key
 * and the byte layout through writeValueToDisk and readCacheFromDisk. get tries memory first and
 * then disk, copying a disk hit back into memory. put writes memory and, once enableDiskCache has
 * succeeded, a file. Public methods that touch the maps are synchronized, while size, keySet,
 * isEmpty and clear are not.
 */
package com.solvivo.agentcloud.manager.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 缓存基类,实现内存缓存、软引用缓存及硬盘缓存功能。<br>
 * 基于Serializable实现 版本: 1
 * 
 */
public abstract class AbstractCache<K, V> implements Map<K, V> {
	/**
	 * deviceId values for enableDiskCache; any other value, or SDCARD with no mounted external
	 * storage, falls back to the app cache directory.
	 */
	public static final int DISK_CACHE_PHONE = 0;
	public static final int DISK_CACHE_SDCARD = 1;

	/**
	 * The one-argument constructor creates only cache and the two-argument one only softCache;
	 * every method picks its map by mUseSoftReference.
	 */
	protected HashMap<K, V> cache;
	protected HashMap<K, SoftReference<V>> softCache;
	private boolean mUseSoftReference = false;
	static final int VERSION = 1;
	/**
	 * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which fits in an int before widening to long.
	 */
	static final long EXPIR_TIME = 7 * 24 * 3600 * 1000;// 缓存7天
	private String diskCacheDirectory;
	private boolean diskCacheEnabled;
	private String dirName;

	public AbstractCache(String dirName) {
		this.dirName = dirName;
		this.cache = new HashMap<K, V>();
	}

	public AbstractCache(String dirName, boolean useSoftReference) {
		this.mUseSoftReference = useSoftReference;
		this.dirName = dirName;
		this.softCache = new HashMap<K, SoftReference<V>>();
	}

	/**
	 * The directory is base path plus "/" plus dirName, e.g. the app cache dir followed by "/user"
	 * for dirName "user". Returns whether it exists after mkdirs, which also gates all later disk
	 * reads and writes.
	 */
	public boolean enableDiskCache(Context context, int deviceId) {
		Context application = context.getApplicationContext();
		String path = null;
		if (deviceId == DISK_CACHE_SDCARD && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent";
		} else if (deviceId == DISK_CACHE_PHONE) {
			path = application.getCacheDir().getAbsolutePath();
		} else {
			path = application.getCacheDir().getAbsolutePath();
		}
		this.diskCacheDirectory = path + "/" + dirName;
		File f = new File(this.diskCacheDirectory);
		f.mkdirs();
		this.diskCacheEnabled = f.exists();
		return this.diskCacheEnabled;
	}

	protected boolean isAuto2Disk() {
		if (diskCacheEnabled) {
			return auto2Disk();
		} else {
			return false;
		}
	}

	/**
	 * Subclasses can override this to keep put from writing files while disk caching stays
	 * enabled.
	 */
	public boolean auto2Disk() {
		return true;
	}

	public String getDiskCacheDirectory() {
		return diskCacheDirectory;
	}

	/**
	 * The file name comes from the subclass, so keys with equal file names overwrite each other.
	 * IO errors are printed and swallowed, leaving the memory entry in place without a disk copy.
	 */
	public synchronized void cacheToDisk(K key, V value) {
		File file = new File(this.diskCacheDirectory + "/" + getFileNameForKey(key));
		try {
			file.createNewFile();
			file.deleteOnExit();
			ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
			writeValueToDisk(ostream, value);
			ostream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	protected abstract void writeValueToDisk(ObjectOutputStream ostream, V value) throws IOException;

	protected File getFileForKey(K key) {
		return new File(this.diskCacheDirectory + "/" + getFileNameForKey(key));
	}

	public abstract String getFileNameForKey(K key);

	/**
	 * A soft reference cleared by the garbage collector counts as a miss and falls through to
	 * disk. A failed disk read returns null and stores nothing.
	 */
	@SuppressWarnings("unchecked")
	public synchronized V get(Object k) {
		K key = (K) k;
		V value = null;
		if (mUseSoftReference) {
			SoftReference<V> svalue = softCache.get(key);
			if (svalue != null && svalue.get() != null) {
				return svalue.get();
			}
		} else {
			value = cache.get(key);
			if (value != null) {
				return value;
			}
		}
		try {
			value = readCacheFromDisk(key);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (value != null) {
			if (mUseSoftReference) {
				softCache.put(key, new SoftReference<V>(value));
			} else {
				cache.put(key, value);
			}
		}

		return value;
	}

	protected abstract V readCacheFromDisk(K key) throws IOException;

	/**
	 * Returns the value just stored, not the value it replaced.
	 */
	public synchronized V put(K key, V value) {
		clearDiskCachIfNeeded();
		if (mUseSoftReference) {
			softCache.put(key, new SoftReference<V>(value));
		} else {
			cache.put(key, value);
		}
		if (isAuto2Disk()) {
			cacheToDisk(key, value);// 自动写入磁盘
		}
		return value;
	}

	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		throw new UnsupportedOperationException("Not support now");
	}

	/**
	 * Checks memory only, so a key present only on disk reports false here while get would still
	 * find it.
	 */
	public synchronized boolean containsKey(Object key) {
		if (mUseSoftReference) {
			return softCache.containsKey(key) && softCache.get(key).get() != null;
		} else {
			return cache.containsKey(key);
		}
	}

	public synchronized boolean containsValue(Object obj) {
		if (mUseSoftReference) {
			for (SoftReference<V> sr : softCache.values()) {
				V v = sr != null ? sr.get() : null;
				if (v != null && v.equals(obj)) {
					return true;
				}
			}
			return false;
		}
		return cache.containsValue(obj);
	}

	/**
	 * Deletes the file only when disk caching was enabled; the returned value is the memory copy,
	 * null if only the disk held it.
	 */
	public synchronized V remove(Object k) {
		@SuppressWarnings("unchecked")
		K key = (K) k;
		V v = removeMemoryCache(key);
		if (diskCacheEnabled) {
			File toRemove = getFileForKey(key);
			if (toRemove.exists()) {
				toRemove.delete();
			}
		}
		return v;

	}

	public synchronized V removeMemoryCache(Object k) {
		V v = null;
		if (mUseSoftReference) {
			SoftReference<V> sr = softCache.remove(k);
			v = sr != null ? sr.get() : null;
		} else {
			v = cache.remove(k);
		}
		return v;
	}

	public Set<K> keySet() {
		// These size and key views read whichever map the constructor created.
		return mUseSoftReference ? softCache.keySet() : cache.keySet();
	}

	public Set<java.util.Map.Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException("Not support now");
	}

	public int size() {
		return mUseSoftReference ? softCache.size() : cache.size();
	}

	public boolean isEmpty() {
		return mUseSoftReference ? softCache.isEmpty() : cache.isEmpty();
	}

	/**
	 * Removes every file in the cache directory, not only those written for current keys.
	 */
	public void clear() {
		if (mUseSoftReference) {
			softCache.clear();
		} else {
			cache.clear();
		}
		if (diskCacheEnabled) {
			File[] cachedFiles = new File(diskCacheDirectory).listFiles();
			if (cachedFiles != null) {
				for (File f : cachedFiles) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Leaves disk files, so later get calls reload them.
	 */
	public void clearMemoryCache() {
		if (mUseSoftReference) {
			softCache.clear();
		} else {
			cache.clear();
		}
	}

	public Collection<V> values() {
		throw new UnsupportedOperationException("Not support now");
	}

	private void clearDiskCachIfNeeded() {
		if (!diskCacheEnabled)
			return;
	}
}

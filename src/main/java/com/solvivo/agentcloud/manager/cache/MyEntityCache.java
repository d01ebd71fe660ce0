/*
 * Caches MyEntity objects by String key in the app cache directory under dirName. Each file stores
 * an int version, the write time, a lifetime in milliseconds and the serialized object. Reading
 * returns null and deletes the file when the version differs or the lifetime has passed.
 */
package com.solvivo.agentcloud.manager.cache;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.MyEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MyEntityCache extends AbstractCache<String, MyEntity> {
	/**
	 * 24 × 3600 × 1000 = 86,400,000 ms. It hides the 7-day constant of AbstractCache, so this
	 * class writes a one-day lifetime.
	 */
	static final long EXPIR_TIME = 24 * 3600 * 1000;// 缓存默认时间为一天

	public MyEntityCache(String dirName) {
		super(dirName);
		enableDiskCache(AgentApp.getSelf(), AbstractCache.DISK_CACHE_PHONE);
	}

	/**
	 * The file name is the key's hashCode in decimal, e.g. "a" becomes "97"; keys with the same
	 * hash share one file.
	 */
	public String getFileNameForKey(String key) {
		return "" + key.hashCode();
	}

	protected MyEntity readCacheFromDisk(String key) throws IOException {
		MyEntity v = null;
		File cacheFile = getFileForKey(key);
		if (cacheFile.exists()) {
			FileInputStream fstream = new FileInputStream(cacheFile);
			try {
				ObjectInputStream istream = new ObjectInputStream(fstream);
				int version = istream.readInt();
				// Files written with another VERSION are deleted unread, since their layout may
				// differ.
				if (VERSION != version) {
					cacheFile.delete();
					return null;
				}
				long writeTime = istream.readLong();
				long expiredTime = istream.readLong();
				// For example, written at time T and read at T + 90,000,000 ms exceeds 86,400,000,
				// so the file is deleted and null is returned.
				if ((System.currentTimeMillis() - writeTime) > expiredTime) {
					cacheFile.delete();
				} else {
					try {
						v = (MyEntity) istream.readObject();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			} finally {
				fstream.close();
			}
		}
		return v;
	}

	protected void writeValueToDisk(ObjectOutputStream ostream, MyEntity value) throws IOException {
		ostream.writeInt(VERSION);
		ostream.writeLong(System.currentTimeMillis());
		ostream.writeLong(EXPIR_TIME); // 设置过期日期
		ostream.writeObject(value);
	}
}

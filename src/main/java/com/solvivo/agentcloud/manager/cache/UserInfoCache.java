/*
 * Caches UserInfo objects by String key in the app cache directory under dirName. It uses the same
 * file layout as the MyEntity cache: version, write time, lifetime, then the serialized object.
 */
package com.solvivo.agentcloud.manager.cache;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserInfoCache extends AbstractCache<String, UserInfo> {
	public UserInfoCache(String dirName) {
		super(dirName);
		enableDiskCache(AgentApp.getSelf(), AbstractCache.DISK_CACHE_PHONE);
	}

	/**
	 * Same naming as the MyEntity cache: the key's hashCode in decimal, so keys with equal hashes
	 * share a file.
	 */
	public String getFileNameForKey(String key) {
		return "" + key.hashCode();
	}

	protected UserInfo readCacheFromDisk(String key) throws IOException {
		UserInfo v = null;
		File cacheFile = getFileForKey(key);
		if (cacheFile.exists()) {
			FileInputStream fstream = new FileInputStream(cacheFile);
			try {
				ObjectInputStream istream = new ObjectInputStream(fstream);
				istream.readInt();// 跳过版本号
				long writeTime = istream.readLong();
				long expiredTime = istream.readLong();
				if ((System.currentTimeMillis() - writeTime) > expiredTime) {
				}
				try {
					v = (UserInfo) istream.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} finally {
				fstream.close();
			}
		}
		return v;
	}

	/**
	 * No EXPIR_TIME is declared here, so the 7-day value of AbstractCache (604,800,000 ms) is
	 * written as the lifetime.
	 */
	protected void writeValueToDisk(ObjectOutputStream ostream, UserInfo value) throws IOException {
		ostream.writeInt(VERSION);
		ostream.writeLong(System.currentTimeMillis());
		ostream.writeLong(EXPIR_TIME); // 设置过期日期
		ostream.writeObject(value);
	}
}

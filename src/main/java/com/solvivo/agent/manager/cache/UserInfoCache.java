package com.solvivo.agent.manager.cache;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The logged-in agents' UserInfo, kept in memory and on the phone, by login name.
 */
public class UserInfoCache extends AbstractCache<String, UserInfo> {
	static final long EXPIR_TIME = 1000L * 60 * 60 * 24 * 7;// 7 days in ms

	public UserInfoCache(String dirName) {
		super(dirName);
		enableDiskCache(AgentApp.getSelf(), 0);
	}

	@Override
	public String getFileNameForKey(String key) {
		return "" + key.hashCode();
	}

	@Override
	protected UserInfo readCacheFromDisk(String key) throws IOException {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream istream = new ObjectInputStream(new FileInputStream(file));
		try {
			if (1 != istream.readInt()) {
				file.delete();
				return null;
			}
			long writeTime = istream.readLong();
			long expiredTime = istream.readLong();
			if (System.currentTimeMillis() - writeTime > expiredTime) {
				file.delete();
				return null;
			}
			return (UserInfo) istream.readObject();
		} catch (ClassNotFoundException e) {
			return null;
		} finally {
			istream.close();
		}
	}

	@Override
	protected void writeValueToDisk(ObjectOutputStream ostream, UserInfo value) throws IOException {
		ostream.writeInt(1);
		ostream.writeLong(System.currentTimeMillis());
		ostream.writeLong(EXPIR_TIME);
		ostream.writeObject(value);
	}
}
